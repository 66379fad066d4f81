// Stand-in for Minecraft's InventoryMenu: the player inventory's slots, the offhand (index 40) at 77,62.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    /**
     * Crafting slots are absent, so indexes differ from Minecraft's menu.
     */
    public InventoryMenu(Inventory inventory) {
        for (int i = 0; i < 4; i++) {
            f_38839_.add(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        }
        for (int i = 0; i < 27; i++) {
            f_38839_.add(new Slot(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        }
        for (int i = 0; i < 9; i++) {
            f_38839_.add(new Slot(inventory, i, 8 + i * 18, 142));
        }
        f_38839_.add(new Slot(inventory, 40, 77, 62));
    }
}
