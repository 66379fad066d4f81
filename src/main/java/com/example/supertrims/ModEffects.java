/*
 * Declares the deferred register for mob effects under the mod's id with two entries, "overloaded"
 * and "creakbound", each built by its effect's no-argument constructor when the registry is
 * filled.
 */
package com.example.supertrims;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, SuperTrimsMod.MOD_ID);

    public static final RegistryObject<MobEffect> OVERLOADED_EFFECT =
            MOB_EFFECTS.register("overloaded", OverloadedMobEffect::new);

    public static final RegistryObject<MobEffect> CREAKBOUND_EFFECT =
            MOB_EFFECTS.register("creakbound", CreakboundMobEffect::new);

    private ModEffects() {}
}
