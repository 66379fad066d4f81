/*
 * Registers effect and particle types on the mod bus group and three handler objects on the Forge
 * event bus. Each step runs inside safeInit, so a failing step is logged and skipped while the
 * later ones still run.
 */
package com.example.supertrims;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(SuperTrimsMod.MOD_ID)
public class SuperTrimsMod {
    public static final String MOD_ID = "supertrims";
    private static final Logger LOGGER = LoggerFactory.getLogger(SuperTrimsMod.class);
    public static final String BUILD_MARKER = "netherite-hud-sprite-id-compat-fix-2026-02-27-72";

    public SuperTrimsMod() {
        LOGGER.info("Super Trims startup marker: {}", BUILD_MARKER);
        // Effects and particle types share one guarded step, so if effect registration throws,
        // particle types are not registered either.
        safeInit("effect registry", () -> {
            BusGroup modBusGroup = FMLJavaModLoadingContext.get().getModBusGroup();
            ModEffects.MOB_EFFECTS.register(modBusGroup);
            ModParticles.PARTICLE_TYPES.register(modBusGroup);
        });
        safeInit("trim runtime event handlers", () -> MinecraftForge.EVENT_BUS.register(new ForgeTrimRuntime()));
        safeInit("gameplay event handlers", () -> MinecraftForge.EVENT_BUS.register(new ForgeGameplayEvents()));
        safeInit("lapis anvil event handlers", () -> MinecraftForge.EVENT_BUS.register(new ForgeLapisEvents()));
    }

    /**
     * Catches Throwable, including linkage errors, so one broken component does not abort mod
     * construction.
     */
    private static void safeInit(String component, Runnable init) {
        try {
            init.run();
        } catch (Throwable t) {
            LOGGER.error("Disabling {} due to initialization failure. Gameplay may be degraded, but the mod will continue loading.", component, t);
        }
    }
}
