/*
 * Keeps Creaking entities marked by ForgeTrimRuntime.isResinCompanion from entering or completing
 * death. For them, isDeadOrDying reports false, and tickDeath, kill and die are cancelled after
 * forceReviveResinCompanion runs. Each hook checks the same predicate first, so every other
 * Creaking falls through to vanilla behaviour.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeTrimRuntime;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = {
        "net.minecraft.world.entity.monster.creaking.Creaking"
})
public abstract class ResinCompanionDeathGuardMixin {

    @Inject(method = "isDeadOrDying", at = @At("HEAD"), cancellable = true)
    private void supertrims$preventCompanionDeadState(CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (!ForgeTrimRuntime.isResinCompanion(self)) {
            return;
        }

        // Setting the return value at HEAD skips the vanilla body entirely, so a companion is
        // never reported as dead or dying, whatever its health.
        cir.setReturnValue(false);
    }

    @Inject(method = "tickDeath", at = @At("HEAD"), cancellable = true)
    private void supertrims$preventCompanionDeathTick(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (!ForgeTrimRuntime.isResinCompanion(self)) {
            return;
        }

        // The revive call runs first, and then the cancel skips the vanilla tickDeath body for
        // this tick; the same order is used for kill and die below.
        ForgeTrimRuntime.forceReviveResinCompanion(self);
        ci.cancel();
    }

    @Inject(method = "kill", at = @At("HEAD"), cancellable = true)
    private void supertrims$preventResinCompanionKill(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (!ForgeTrimRuntime.isResinCompanion(self)) {
            return;
        }

        ForgeTrimRuntime.forceReviveResinCompanion(self);
        ci.cancel();
    }

    @Inject(method = "die", at = @At("HEAD"), cancellable = true)
    private void supertrims$preventResinCompanionDeath(DamageSource source, CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (!ForgeTrimRuntime.isResinCompanion(self)) {
            return;
        }

        ForgeTrimRuntime.forceReviveResinCompanion(self);
        ci.cancel();
    }
}
