/*
 * Overrides two Creaking checks at their start whenever ForgeTrimRuntime.shouldIgnoreCreakingStare
 * returns true for this entity; otherwise both run unchanged.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeTrimRuntime;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.minecraft.world.entity.monster.creaking.Creaking")
public abstract class CreakingStareBypassMixin {
    /**
     * Returning false at HEAD skips the original check entirely.
     */
    @Inject(method = "playerIsStuckInYou", at = @At("HEAD"), cancellable = true)
    private void supertrims$ignoreResinStare(CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (ForgeTrimRuntime.shouldIgnoreCreakingStare(self)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Forcing true here pairs with the override above, so the entity keeps moving under the same
     * condition instead of being held in place.
     */
    @Inject(method = "checkCanMove", at = @At("HEAD"), cancellable = true)
    private void supertrims$forceCanMoveWhenResinRulesApply(CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        if (ForgeTrimRuntime.shouldIgnoreCreakingStare(self)) {
            cir.setReturnValue(true);
        }
    }
}
