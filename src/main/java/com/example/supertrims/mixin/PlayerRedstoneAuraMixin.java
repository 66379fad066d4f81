/*
 * After each Player tick, runs ForgeTrimRuntime.tickRedstoneAura only for instances that are
 * ServerPlayer, so all other players are skipped.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeTrimRuntime;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerRedstoneAuraMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void supertrims$tickRedstoneAuraEveryPlayerTick(CallbackInfo ci) {
        Object self = this;
        if (!(self instanceof ServerPlayer sp)) {
            return;
        }
        // Any Throwable from the aura update is swallowed, so it cannot abort the rest of the
        // player's tick.
        try {
            ForgeTrimRuntime.tickRedstoneAura(sp);
        } catch (Throwable t) {
            // ignore
        }
    }
}
