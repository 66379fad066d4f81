// Stand-in for Minecraft's InventoryScreen: draws the items in the player's inventory slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.m_150109_(), Component.m_237113_("Crafting"));
    }

    /**
     * Only slot items are drawn; Minecraft's screen also draws background, labels and the player
     * model.
     */
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Slot slot : f_97732_.f_38839_) {
            if (!slot.getItem().m_41619_()) {
                guiGraphics.renderItem(slot.getItem(), getGuiLeft() + slot.f_40220_, getGuiTop() + slot.f_40221_);
            }
        }
    }
}
