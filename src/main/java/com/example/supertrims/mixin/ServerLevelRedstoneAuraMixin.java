/*
 * At the end of each ServerLevel tick, runs ForgeTrimRuntime.tickRedstoneAura for each
 * ServerPlayer in the list returned by m_6907_. The per-player hooks in PlayerRedstoneAuraMixin
 * and ServerPlayerRedstoneAuraMixin make the same call.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeTrimRuntime;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class ServerLevelRedstoneAuraMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void supertrims$runRedstoneAuraForAllPlayers(BooleanSupplier hasTimeLeft, CallbackInfo ci) {
        ServerLevel level = (ServerLevel) (Object) this;
        // The try wraps the whole loop, so a Throwable from one player ends the pass for the
        // remaining players of that level on this tick.
        try {
            for (Player player : level.m_6907_()) {
                if (player instanceof ServerPlayer sp) {
                    ForgeTrimRuntime.tickRedstoneAura(sp);
                }
            }
        } catch (Throwable t) {
            // ignore
        }
    }
}
