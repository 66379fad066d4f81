/*
 * Raises the redstone power that Level reports at a position to at least the value of
 * ForgeTrimRuntime's virtual aura, hooking the return of four signal queries. Each hook can only
 * raise the vanilla result and never lowers it. getSignal and getDirectSignal use the per-position
 * aura value, while the two neighbor queries use the neighbor variant. The direction argument is
 * not passed on to the runtime.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeTrimRuntime;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class LevelRedstoneAuraMixin {

    /**
     * Example: if vanilla returns 3 and the aura is 15, the result becomes 15; if vanilla returns
     * 15 and the aura is 7, 15 is kept.
     */
    @Inject(method = "getSignal", at = @At("RETURN"), cancellable = true)
    private void supertrims$injectAuraSignal(BlockPos pos, Direction direction, CallbackInfoReturnable<Integer> cir) {
        int aura = ForgeTrimRuntime.getVirtualRedstoneAuraSignal((Level) (Object) this, pos);
        if (aura > cir.getReturnValueI()) {
            cir.setReturnValue(aura);
        }
    }

    @Inject(method = "getDirectSignal", at = @At("RETURN"), cancellable = true)
    private void supertrims$injectAuraDirectSignal(BlockPos pos, Direction direction, CallbackInfoReturnable<Integer> cir) {
        int aura = ForgeTrimRuntime.getVirtualRedstoneAuraSignal((Level) (Object) this, pos);
        if (aura > cir.getReturnValueI()) {
            cir.setReturnValue(aura);
        }
    }

    @Inject(method = "hasNeighborSignal", at = @At("RETURN"), cancellable = true)
    private void supertrims$injectAuraNeighborSignal(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // A true vanilla result is kept as it is, so the neighbor aura is only looked up when
        // vanilla found no power; any positive aura then turns false into true.
        if (cir.getReturnValueZ()) {
            return;
        }
        int aura = ForgeTrimRuntime.getVirtualRedstoneAuraNeighborSignal((Level) (Object) this, pos);
        if (aura > 0) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Same max rule as getSignal, but using the neighbor aura value, so a vanilla 0 with an aura
     * of 9 returns 9.
     */
    @Inject(method = "getBestNeighborSignal", at = @At("RETURN"), cancellable = true)
    private void supertrims$injectAuraBestNeighborSignal(BlockPos pos, CallbackInfoReturnable<Integer> cir) {
        int aura = ForgeTrimRuntime.getVirtualRedstoneAuraNeighborSignal((Level) (Object) this, pos);
        if (aura > cir.getReturnValueI()) {
            cir.setReturnValue(aura);
        }
    }
}
