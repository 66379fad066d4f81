// Stand-in for Minecraft's Enchantments: holders of the vanilla enchantments the jobs use.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final Holder<Enchantment> SHARPNESS = holder("sharpness", 5);
    public static final Holder<Enchantment> MENDING = holder("mending", 1);
    public static final Holder<Enchantment> SILK_TOUCH = holder("silk_touch", 1);

    private Enchantments() {
    }

    /**
     * Builds holders directly, while Minecraft's Enchantments holds only resource keys, resolved
     * through a registry.
     */
    private static Holder<Enchantment> holder(String path, int maxLevel) {
        return new Holder<>(new ResourceKey<>(Identifier.m_441146_("enchantment"), Identifier.m_441146_(path)), new Enchantment(maxLevel));
    }
}
