// Stand-in for Minecraft's Items: the vanilla items the jobs name, registered in Forge's item registry.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_42791_ = register("netherite_block", 0);
    public static final Item f_42110_ = register("emerald_block", 0);
    public static final Item f_42153_ = register("redstone_block", 0);
    public static final Item f_150998_ = register("amethyst_block", 0);
    public static final Item f_42157_ = register("quartz_block", 0);
    public static final Item f_41959_ = register("diamond_block", 0);
    public static final Item f_41912_ = register("gold_block", 0);
    public static final Item f_41913_ = register("iron_block", 0);
    public static final Item f_371537_ = register("resin_block", 0);
    public static final Item f_151000_ = register("copper_block", 0);
    public static final Item LAPIS_BLOCK = register("lapis_block", 0);
    public static final Item LIGHT_GRAY_STAINED_GLASS_PANE = register("light_gray_stained_glass_pane", 0);
    public static final Item EMERALD = register("emerald", 0);
    public static final Item RAW_IRON = register("raw_iron", 0);
    public static final Item DIAMOND = register("diamond", 0);
    public static final Item STICK = register("stick", 0);
    public static final Item ENCHANTED_BOOK = register("enchanted_book", 0);
    public static final Item IRON_HELMET = register("iron_helmet", 165);
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", 240);
    public static final Item IRON_LEGGINGS = register("iron_leggings", 225);
    public static final Item IRON_BOOTS = register("iron_boots", 195);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1561);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", 1561);

    private Items() {
    }

    public static void bootstrap() {
        // Loading this class registers its items.
    }

    /**
     * Only max damage is passed on, so these items lack the stack size, rarity and other default
     * components Minecraft's items carry.
     */
    private static Item register(String path, int maxDamage) {
        Item item = new Item(maxDamage);
        ForgeRegistries.ITEMS.register(Identifier.m_441146_(path), item);
        return item;
    }
}
