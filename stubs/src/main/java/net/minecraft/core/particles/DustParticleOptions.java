// Stand-in for Minecraft's DustParticleOptions: a coloured dust particle.
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Scale is kept as given here; Minecraft clamps it to between 0.01 and 4.
 */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    private static final MapCodec<DustParticleOptions> CODEC = new MapCodec<>() {
        @Override
        public Map<String, Object> encode(DustParticleOptions value) {
            return Map.of("color", value.color(), "scale", value.scale());
        }

        @Override
        public DustParticleOptions decode(Map<String, Object> map) {
            return new DustParticleOptions(((Number) map.get("color")).intValue(), ((Number) map.get("scale")).floatValue());
        }
    };
    private static final StreamCodec<RegistryFriendlyByteBuf, DustParticleOptions> STREAM_CODEC = StreamCodec.m_320617_(
            (buf, value) -> {
                buf.m_130130_(value.color());
                // Scale goes over the wire as an eight-byte double here, unlike Minecraft's
                // four-byte float.
                buf.writeDouble(value.scale());
            },
            buf -> new DustParticleOptions(buf.m_130242_(), (float) buf.readDouble()));
    private static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(false) {
        @Override
        public MapCodec<DustParticleOptions> m_7652_() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, DustParticleOptions> m_319843_() {
            return STREAM_CODEC;
        }
    };

    @Override
    public ParticleType<?> m_6012_() {
        return DUST;
    }
}
