// Stand-in for Minecraft's AnvilMenu: merges the enchantments of its two inputs and posts Forge's AnvilUpdateEvent.
package net.minecraft.world.inventory;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;

public class AnvilMenu extends AbstractContainerMenu {
    private final SimpleContainer inputSlots = new SimpleContainer(2);
    private final SimpleContainer resultSlots = new SimpleContainer(1);

    public AnvilMenu() {
        f_38839_.add(new Slot(inputSlots, 0, 27, 47));
        f_38839_.add(new Slot(inputSlots, 1, 76, 47));
        f_38839_.add(new Slot(resultSlots, 0, 134, 47));
    }

    /**
     * No cost, renaming, repair or compatibility check happens here, unlike Minecraft.
     */
    public void createResult() {
        ItemStack left = inputSlots.getItem(0);
        ItemStack right = inputSlots.getItem(1);
        ItemStack output = ItemStack.f_41583_;
        if (!left.m_41619_() && !right.m_41619_()) {
            output = left.m_41777_();
            DataComponentType<ItemEnchantments> type = left.m_41720_() == Items.ENCHANTED_BOOK
                    ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
            ItemEnchantments base = EnchantmentHelper.m_324152_(left);
            ItemEnchantments added = EnchantmentHelper.m_324152_(right);
            ItemEnchantments.Mutable merged = new ItemEnchantments.Mutable(base);
            for (Holder<Enchantment> enchantment : added.m_324420_()) {
                int current = base.m_320299_(enchantment);
                int adding = added.m_320299_(enchantment);
                int level = current == adding ? current + 1 : Math.max(current, adding);
                merged.m_319152_(enchantment, Math.min(level, enchantment.m_203334_().m_6586_()));
            }
            output.set(type, merged.m_321565_());
            // Forge posts this before the vanilla merge with an empty output; here it comes after,
            // with the merged stack preset.
            AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, output);
            MinecraftForge.EVENT_BUS.post(event);
            output = event.getOutput();
        }
        resultSlots.setItem(0, output);
    }
}
