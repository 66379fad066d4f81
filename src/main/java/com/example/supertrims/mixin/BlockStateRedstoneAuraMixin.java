/*
 * Raises the signal a block state reports, both weak and direct, to at least
 * ForgeTrimRuntime.getVirtualRedstoneAuraSignal for that position.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeTrimRuntime;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class BlockStateRedstoneAuraMixin {
    /**
     * Runs at RETURN and replaces the result only when the aura is strictly higher. The reported
     * value is the larger of the vanilla signal and the aura, and an equal or lower aura leaves it
     * alone.
     */
    @Inject(method = "getSignal", at = @At("RETURN"), cancellable = true)
    private void supertrims$injectAuraSignal(BlockGetter level, BlockPos pos, Direction direction, CallbackInfoReturnable<Integer> cir) {
        int aura = ForgeTrimRuntime.getVirtualRedstoneAuraSignal(level, pos);
        if (aura > cir.getReturnValueI()) {
            cir.setReturnValue(aura);
        }
    }

    /**
     * Direct signal follows the same max rule, so the aura also counts as direct power at that
     * position.
     */
    @Inject(method = "getDirectSignal", at = @At("RETURN"), cancellable = true)
    private void supertrims$injectAuraDirectSignal(BlockGetter level, BlockPos pos, Direction direction, CallbackInfoReturnable<Integer> cir) {
        int aura = ForgeTrimRuntime.getVirtualRedstoneAuraSignal(level, pos);
        if (aura > cir.getReturnValueI()) {
            cir.setReturnValue(aura);
        }
    }
}
