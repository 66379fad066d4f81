/*
 * Adjusts the anvil result on each AnvilUpdateEvent by working on a copy of the proposed output,
 * applying the lapis overcap and then the caps, and replacing the output only if either step
 * changed it.
 */
package com.example.supertrims;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

public final class ForgeLapisEvents {
    @SubscribeEvent
    public void onAnvilUpdate(AnvilUpdateEvent event) {
        if (event == null) return;
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        ItemStack output = event.getOutput();
        if (ForgeCompatStacks.isEmpty(left) || ForgeCompatStacks.isEmpty(right) || ForgeCompatStacks.isEmpty(output)) return;

        ItemStack patchedOutput = cloneStackCompat(output);
        if (ForgeCompatStacks.isEmpty(patchedOutput)) return;
        // Overcap runs first so enforceCaps can trim its extra level: with max 5, both inputs at 6
        // give 7, which is clamped back to 6.
        boolean changed = ForgeLapisEnchantHandler.applyAnvilOvercap(left, right, patchedOutput);
        boolean capped = ForgeLapisEnchantHandler.enforceCaps(patchedOutput);
        if (!changed && !capped) return;
        event.setOutput(patchedOutput);
    }

    private static ItemStack cloneStackCompat(ItemStack stack) {
        if (stack == null) return null;
        try {
            return stack.m_41777_();
        } catch (Throwable ignored) {}
        return stack;
    }
}
