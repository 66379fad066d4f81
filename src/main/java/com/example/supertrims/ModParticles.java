/*
 * Declares the deferred register for particle types under the mod's id with one entry,
 * "creaking_link", built by CreakingLinkParticleType's constructor.
 */
package com.example.supertrims;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, SuperTrimsMod.MOD_ID);

    public static final RegistryObject<ParticleType<CreakingLinkParticleOptions>> CREAKING_LINK =
            PARTICLE_TYPES.register("creaking_link", CreakingLinkParticleType::new);

    private ModParticles() {}
}
