/*
 * At the end of each ServerPlayer doTick, runs ForgeTrimRuntime.tickRedstoneAura for that player
 * and swallows any Throwable so the tick continues.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeTrimRuntime;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerRedstoneAuraMixin {

    @Inject(method = "doTick", at = @At("TAIL"))
    private void supertrims$tickRedstoneAuraEveryPlayerTick(CallbackInfo ci) {
        try {
            // The cast always holds because this mixin targets ServerPlayer.
            ForgeTrimRuntime.tickRedstoneAura((ServerPlayer) (Object) this);
        } catch (Throwable t) {
            // ignore
        }
    }
}
