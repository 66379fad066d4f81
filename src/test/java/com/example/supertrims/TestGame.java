/*
 * Builds the world each test starts from. The constructor loads the mod with its three client
 * event classes, adds a fresh player to a fresh level and, given a material, dresses the player in
 * iron armor with that trim. Static helpers make trimmed stacks, re-dress a player and post events
 * on the Forge bus.
 */
package com.example.supertrims;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;

/**
 * The mod as a client loads it (through the stand-in's mixin class loader), and a player in a level.
 */
final class TestGame {
    /**
     * This array pairs by index with ARMOR_ITEMS.
     */
    static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private static final Item[] ARMOR_ITEMS = {Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS};

    final ServerLevel level = new ServerLevel();
    final ServerPlayer player = new ServerPlayer(level);

    TestGame(String material) throws ReflectiveOperationException {
        ModLoader.loadMod(Dist.CLIENT, SuperTrimsMod.class,
                ForgeClientEvents.class, ForgeClientModBusEvents.class, ForgeClientParticleEvents.class);
        level.addFreshEntity(player);
        if (material != null) {
            wear(player, material);
        }
    }

    /**
     * Gives the pieces past the last material that last material, so one material trims all four.
     * Needs at least one material, because an empty array makes the index -1.
     */
    static void wear(ServerPlayer player, String... materials) {
        for (int i = 0; i < ARMOR_SLOTS.length; i++) {
            player.setItemSlot(ARMOR_SLOTS[i], trimmed(ARMOR_ITEMS[i], materials[Math.min(i, materials.length - 1)]));
        }
    }

    static ItemStack trimmed(Item item, String material) {
        ItemStack stack = new ItemStack(item);
        // A null material gives an untrimmed stack.
        if (material != null) {
            stack.set(DataComponents.f_315199_, new ArmorTrim(TrimMaterials.holder(material)));
        }
        return stack;
    }

    static void post(Object event) {
        MinecraftForge.EVENT_BUS.post(event);
    }
}
