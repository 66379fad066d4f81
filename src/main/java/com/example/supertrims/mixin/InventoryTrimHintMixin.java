/*
 * Helpers that read the local player's four armor slots and turn their trims into a hint.
 * hasAnyTrim reports whether at least one piece carries a trim. getFullSetTrimMaterial returns the
 * shared material path only when all four pieces are trimmed with the same material. That path
 * then keys both getTooltipForMaterial and getIconStackForMaterial. Trims are read through
 * ForgeCompatComponents.getTrim and materials through ForgeCompatTrim.getMaterialPath, and null
 * stands for "no trim" or "no match" at every step.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeCompatComponents;
import com.example.supertrims.ForgeCompatTrim;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryScreen.class)
public abstract class InventoryTrimHintMixin extends AbstractContainerScreen<InventoryMenu> {

    /**
     * The constructor only satisfies the compiler because the class extends
     * AbstractContainerScreen; Mixin merges this class into InventoryScreen and does not construct
     * it.
     */
    public InventoryTrimHintMixin(InventoryMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    /**
     * Fixed order is head, chest, legs, feet; the count check in getFullSetTrimMaterial assumes
     * exactly these four entries.
     */
    private static final EquipmentSlot[] PLAYER_ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /**
     * Runs at the TAIL of InventoryScreen.render, after the screen itself has drawn, and receives
     * the same arguments as render.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void supertrims$renderTrimHint(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick,
            CallbackInfo ci) {
        return;
    }

    /**
     * Returns the first slot in f_97732_.f_38839_ whose f_40218_ is the object returned by
     * f_96541_.f_91074_.m_150109_() and whose m_150661_() is 40; it gives null when either field
     * in that chain is null or no slot matches.
     */
    private Slot findOffhandSlot() {
        // Find offhand slot index in container
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null)
            return null;
        // Offhand slot in player inventory has index 40
        for (Slot slot : this.f_97732_.f_38839_) {
            if (slot.f_40218_ == this.f_96541_.f_91074_.m_150109_() && slot.m_150661_() == 40) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Stops at the first trimmed piece, and empty or untrimmed pieces are passed over, so bare
     * armor gives false; client.f_91074_ is dereferenced without a check, so callers must ensure
     * it is set.
     */
    private boolean hasAnyTrim(Minecraft client) {
        for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
            ItemStack stack = client.f_91074_.m_6844_(slot);
            if (stack.m_41619_())
                continue;

            ArmorTrim trim = ForgeCompatComponents.getTrim(stack);
            if (trim != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any empty, untrimmed or pathless piece, or a path that differs from the first one seen,
     * clears fullMatch, but the loop keeps going so count still tallies every trimmed piece.
     */
    private String getFullSetTrimMaterial(Minecraft client) {
        boolean hasAnyTrim = false;
        String first = null;
        boolean fullMatch = true;
        int count = 0;
        for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
            ItemStack stack = client.f_91074_.m_6844_(slot);
            if (stack.m_41619_()) {
                fullMatch = false;
                continue;
            }

            ArmorTrim trim = ForgeCompatComponents.getTrim(stack);
            if (trim == null) {
                fullMatch = false;
                continue;
            }

            hasAnyTrim = true;
            count++;

            String path = ForgeCompatTrim.getMaterialPath(trim);
            if (path == null) {
                fullMatch = false;
                continue;
            }

            // first holds the earliest non-null path in slot order, and each later path is
            // compared against it.
            if (first == null) {
                first = path;
            } else if (!first.equals(path)) {
                fullMatch = false;
            }
        }

        // Require all 4 slots have a trim And be the same material
        if (count != 4)
            fullMatch = false;
        // For example, four pieces all trimmed "gold" give count 4, fullMatch true and the result
        // "gold"; gold on three pieces with bare boots gives count 3 and null; no trims at all
        // returns null here.
        if (!hasAnyTrim)
            return null;
        return fullMatch ? first : null;
    }

    /**
     * Maps a material path to a fixed line of text; null input or any path outside the ten cases
     * gives null. The keys match getIconStackForMaterial, so a new material needs a case in both
     * methods.
     */
    private Component getTooltipForMaterial(String material) {
        if (material == null)
            return null;
        return switch (material) {
            case "netherite" -> Component.m_237113_("there is nothing to fear but fear itself... and you.");
            case "emerald" -> Component.m_237113_("Your wealth is measured in influence, not emeralds.");
            case "redstone" -> Component.m_237113_("You feel the power and motion of the Earth glow red around you.");
            case "amethyst" -> Component.m_237113_("Each step carries a quiet resonance.");
            case "quartz" -> Component.m_237113_("You walk untouched through the inferno.");
            case "diamond" -> Component.m_237113_("Pressure does not break you. It Perfects you.");
            case "gold" -> Component.m_237113_("Wonder and wealth cling to you.");
            case "iron" -> Component.m_237113_("Time and battle leaves little more than a scratch.");
            case "resin" -> Component.m_237113_("Your stare is not a challenge. It is a sentence.");
            case "copper" -> Component.m_237113_("Like Ben Franklin, you must harness the power of lightning.");
            default -> null;
        };
    }

    /**
     * Each call builds a new single-item stack for the material; null input or an unlisted path
     * gives null.
     */
    private ItemStack getIconStackForMaterial(String material) {
        if (material == null)
            return null;
        return switch (material) {
            case "netherite" -> new ItemStack(Items.f_42791_);
            case "emerald" -> new ItemStack(Items.f_42110_);
            case "redstone" -> new ItemStack(Items.f_42153_);
            case "amethyst" -> new ItemStack(Items.f_150998_);
            case "quartz" -> new ItemStack(Items.f_42157_);
            case "diamond" -> new ItemStack(Items.f_41959_);
            case "gold" -> new ItemStack(Items.f_41912_);
            case "iron" -> new ItemStack(Items.f_41913_);
            case "resin" -> new ItemStack(Items.f_371537_);
            case "copper" -> new ItemStack(Items.f_151000_);
            default -> null;
        };
    }
}
