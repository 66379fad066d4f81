/*
 * Intercepts Entity.remove and Entity.discard for every entity and cancels them when
 * ForgeTrimRuntime's guards say a resin companion must stay. The remove hook also revives the
 * entity and reports each attempt.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeTrimRuntime;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class ResinCompanionDiscardGuardMixin {

    @Inject(method = "remove", at = @At("HEAD"), cancellable = true)
    private void supertrims$preventResinCompanionAutoRemove(Entity.RemovalReason reason, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        boolean shouldBlock = ForgeTrimRuntime.shouldPreventResinCompanionRemoval(self, reason);
        if (shouldBlock) {
            ForgeTrimRuntime.forceReviveResinCompanion(self);
        }
        // Logging runs for every remove call, blocked or not, and comes after the revive; the
        // block decision is passed along with it.
        ForgeTrimRuntime.logResinCompanionRemovalAttempt(self, reason, shouldBlock);
        if (shouldBlock) {
            ci.cancel();
        }
    }

    @Inject(method = "discard", at = @At("HEAD"), cancellable = true)
    private void supertrims$preventResinCompanionAutoDiscard(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // Unlike remove, a blocked discard is cancelled without a revive call and without logging.
        if (!ForgeTrimRuntime.shouldPreventResinCompanionDiscard(self)) {
            return;
        }

        // Guarded companions are not removed through discard.
        ci.cancel();
    }

}
