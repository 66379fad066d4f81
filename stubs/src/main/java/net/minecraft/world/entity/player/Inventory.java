// Stand-in for Minecraft's player Inventory: 36 main slots, 4 armor slots and the offhand (slot 40).
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    private static final int MAIN_SLOTS = 36;

    public Inventory() {
        super(41);
    }

    public boolean add(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        // Limits are only 1 or 64 here; Minecraft uses each item's own maximum stack size.
        int maxStackSize = stack.m_41763_() ? 1 : 64;
        // Minecraft tries the selected slot and offhand first.
        for (int slot = 0; slot < MAIN_SLOTS && !stack.m_41619_(); slot++) {
            ItemStack held = getItem(slot);
            if (!held.m_41619_() && ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(maxStackSize - held.getCount(), stack.getCount());
                if (moved > 0) {
                    held.m_41764_(held.getCount() + moved);
                    stack.m_41764_(stack.getCount() - moved);
                }
            }
        }
        for (int slot = 0; slot < MAIN_SLOTS && !stack.m_41619_(); slot++) {
            if (getItem(slot).m_41619_()) {
                int moved = Math.min(maxStackSize, stack.getCount());
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(moved);
                setItem(slot, placed);
                stack.m_41764_(stack.getCount() - moved);
            }
        }
        return stack.m_41619_();
    }
}
