/*
 * Holds the data for one link particle: a target point and a lifetime in ticks. A map codec
 * handles named fields and a stream codec handles the network, and both build instances through
 * the canonical constructor, so the lifetime clamp applies to every decoded value.
 */
package com.example.supertrims;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Particle options for the Creaking link particle: a target position and a lifetime in ticks
 * (clamped to at least 1).
 */
public record CreakingLinkParticleOptions(double targetX, double targetY, double targetZ, int lifetime) implements ParticleOptions {

    /**
     * A missing lifetime field decodes as 20, but the three target fields are required, so if any
     * of them is absent decoding fails.
     */
    public static final MapCodec<CreakingLinkParticleOptions> CODEC = RecordCodecBuilder.mapCodec(inst ->
        inst.group(
            Codec.DOUBLE.fieldOf("target_x").forGetter(CreakingLinkParticleOptions::targetX),
            Codec.DOUBLE.fieldOf("target_y").forGetter(CreakingLinkParticleOptions::targetY),
            Codec.DOUBLE.fieldOf("target_z").forGetter(CreakingLinkParticleOptions::targetZ),
            Codec.INT.optionalFieldOf("lifetime", 20).forGetter(CreakingLinkParticleOptions::lifetime)
        ).apply(inst, CreakingLinkParticleOptions::new)
    );

    /**
     * Writes and reads use the same fixed order: x, y, z, then lifetime. Changing the order on
     * only one side would shift every field on decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CreakingLinkParticleOptions> STREAM_CODEC =
        StreamCodec.m_320617_(
            (buf, o) -> {
                buf.writeDouble(o.targetX);
                buf.writeDouble(o.targetY);
                buf.writeDouble(o.targetZ);
                buf.m_130130_(o.lifetime);
            },
            (buf) -> new CreakingLinkParticleOptions(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.m_130242_())
        );

    public CreakingLinkParticleOptions {
        // Raises any lifetime below 1 to 1 before the fields are stored, so 0 or -5 become 1,
        // while 1 and above pass unchanged.
        if (lifetime < 1) lifetime = 1;
    }

    @Override
    public ParticleType<?> m_6012_() {
        return ModParticles.CREAKING_LINK.get();
    }
}
