/*
 * Defines the particle type for the link particle without doing any encoding of its own. Both
 * codec accessors return the static codecs of CreakingLinkParticleOptions, so the map and network
 * formats are defined only there.
 */
package com.example.supertrims;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Particle type for the Creaking link particle, serialized via {@link CreakingLinkParticleOptions}.
 */
public final class CreakingLinkParticleType extends ParticleType<CreakingLinkParticleOptions> {

    public CreakingLinkParticleType() {
        super(false);
    }

    @Override
    public MapCodec<CreakingLinkParticleOptions> m_7652_() {
        return CreakingLinkParticleOptions.CODEC;
    }

    @Override
    public StreamCodec<? super RegistryFriendlyByteBuf, CreakingLinkParticleOptions> m_319843_() {
        return CreakingLinkParticleOptions.STREAM_CODEC;
    }
}
