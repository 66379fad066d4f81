/*
 * Blocks a Creaking from taking any target that ForgeTrimRuntime.shouldCreakingIgnoreEntity flags,
 * by cancelling Mob.setTarget before it runs.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeTrimRuntime;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Mob.class)
public abstract class CreakingTargetIgnoreMixin {
    @Inject(method = "setTarget", at = @At("HEAD"), cancellable = true)
    private void supertrims$preventCreakingFromTargetingResin(LivingEntity target, CallbackInfo ci) {
        // The mixin applies to every Mob, so any other mob returns at once and keeps its normal
        // targeting.
        if (!ForgeTrimRuntime.isCreakingMobCompat((Mob) (Object) this)) {
            return;
        }
        // Clearing the target with null is always allowed through.
        if (target == null) {
            return;
        }
        if (ForgeTrimRuntime.shouldCreakingIgnoreEntity(target)) {
            ci.cancel();
        }
    }
}
