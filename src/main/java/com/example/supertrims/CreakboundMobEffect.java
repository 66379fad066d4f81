/*
 * Declares a harmful mob effect defined only by its category and the color 0xC96B2B passed to
 * MobEffect.
 */
package com.example.supertrims;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Creakbound - a harmful status effect.
 */
public class CreakboundMobEffect extends MobEffect {

    public CreakboundMobEffect() {
        super(MobEffectCategory.HARMFUL, 0xC96B2B);
    }
}
