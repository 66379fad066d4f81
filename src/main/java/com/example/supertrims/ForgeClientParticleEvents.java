/*
 * Subscribes a static handler for the particle provider registration event on the Forge bus, in
 * the client distribution only; the handler body leaves the event untouched.
 */
package com.example.supertrims;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Particle factories for the client. No providers are currently registered.
 */
@Mod.EventBusSubscriber(modid = SuperTrimsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ForgeClientParticleEvents {
    private ForgeClientParticleEvents() {
    }

    @SubscribeEvent
    public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
    }
}
