// Stand-in for Minecraft's ParticleType: a particle kind with the codecs of its options.
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public abstract class ParticleType<T extends ParticleOptions> {
    /**
     * The flag is ignored here, while Minecraft's type stores it.
     */
    protected ParticleType(boolean overrideLimiter) {
    }

    public abstract MapCodec<T> m_7652_();

    public abstract StreamCodec<? super RegistryFriendlyByteBuf, T> m_319843_();
}
