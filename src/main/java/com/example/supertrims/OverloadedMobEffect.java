/*
 * Defines a harmful mob effect with a fixed color and no behavior of its own.
 */
package com.example.supertrims;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class OverloadedMobEffect extends MobEffect {
    public OverloadedMobEffect() {
        super(MobEffectCategory.HARMFUL, 0xE67E22); // Orange
    }
}
