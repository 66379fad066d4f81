// Stand-in for Minecraft's EnchantmentHelper: a book's stored enchantments, else the stack's enchantments.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static ItemEnchantments m_324152_(ItemStack stack) {
        return stack.getOrDefault(stack.m_41720_() == Items.ENCHANTED_BOOK
                ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }
}
