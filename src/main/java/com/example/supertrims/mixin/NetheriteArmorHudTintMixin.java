/*
 * While renderArmor runs, swaps the three armor-bar sprites drawn by Gui for mod-specific
 * netherite sprites, but only when the player wears four armor pieces that are all trimmed with a
 * netherite material. The HEAD hook saves the vanilla sprite ids into the supertrims$orig fields
 * and writes the replacements into the shadowed static fields. The TAIL hook writes the saved ids
 * back and clears them. Both hooks share this static state, so each renderArmor call that swapped
 * the sprites ends with the vanilla ids restored.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeCompatAccess;
import com.example.supertrims.ForgeCompatComponents;
import com.example.supertrims.ForgeCompatIds;
import com.example.supertrims.ForgeCompatStacks;
import com.example.supertrims.ForgeCompatTrim;
import com.example.supertrims.SuperTrimsMod;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public class NetheriteArmorHudTintMixin {

    /**
     * Head, chest, legs, feet; supertrims$hasFullNetheriteTrim requires a matching trim in every
     * one of them.
     */
    @Unique
    private static final EquipmentSlot[] PLAYER_ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    @Unique
    private static final Identifier NETHERITE_ARMOR_EMPTY_SPRITE = ForgeCompatIds.id(SuperTrimsMod.MOD_ID, "hud/netherite_armor_empty");
    @Unique
    private static final Identifier NETHERITE_ARMOR_HALF_SPRITE = ForgeCompatIds.id(SuperTrimsMod.MOD_ID, "hud/netherite_armor_half");
    @Unique
    private static final Identifier NETHERITE_ARMOR_FULL_SPRITE = ForgeCompatIds.id(SuperTrimsMod.MOD_ID, "hud/netherite_armor_full");

    @Shadow @Final @Mutable
    private static Identifier ARMOR_EMPTY_SPRITE;
    @Shadow @Final @Mutable
    private static Identifier ARMOR_HALF_SPRITE;
    @Shadow @Final @Mutable
    private static Identifier ARMOR_FULL_SPRITE;

    /**
     * Holds the vanilla id only between a HEAD swap and its TAIL restore and is null otherwise;
     * that null tells the TAIL hook whether there is anything to put back.
     */
    @Unique
    private static Identifier supertrims$origArmorEmptySprite;
    @Unique
    private static Identifier supertrims$origArmorHalfSprite;
    @Unique
    private static Identifier supertrims$origArmorFullSprite;

    @Inject(method = "renderArmor", at = @At("HEAD"))
    private static void supertrims$prepareArmorTextures(GuiGraphics guiGraphics, Player player, int y, int armor,
            int healthBarLines, int x, CallbackInfo ci) {
        // Missing sprites are non-fatal: texture swapping is simply skipped.

        boolean hasPlayer = player != null;
        boolean hasSprites = NETHERITE_ARMOR_EMPTY_SPRITE != null && NETHERITE_ARMOR_HALF_SPRITE != null
                && NETHERITE_ARMOR_FULL_SPRITE != null;
        boolean fullNetheriteSet = hasPlayer && supertrims$hasFullNetheriteTrim(player);
        // The swap happens only when a player is present, all three replacement ids exist and the
        // full-set check passes; otherwise the vanilla sprites are drawn unchanged.
        boolean shouldSwap = hasPlayer && hasSprites && fullNetheriteSet;

        if (!shouldSwap)
            return;

        // Saving before overwriting is what lets the TAIL hook restore the vanilla ids; reversing
        // these steps would save the netherite ids instead.
        supertrims$origArmorEmptySprite = ARMOR_EMPTY_SPRITE;
        supertrims$origArmorHalfSprite = ARMOR_HALF_SPRITE;
        supertrims$origArmorFullSprite = ARMOR_FULL_SPRITE;

        ARMOR_EMPTY_SPRITE = NETHERITE_ARMOR_EMPTY_SPRITE;
        ARMOR_HALF_SPRITE = NETHERITE_ARMOR_HALF_SPRITE;
        ARMOR_FULL_SPRITE = NETHERITE_ARMOR_FULL_SPRITE;
    }

    @Inject(method = "renderArmor", at = @At("TAIL"))
    private static void supertrims$cleanupArmorTextures(GuiGraphics guiGraphics, Player player, int y, int armor,
            int healthBarLines, int x, CallbackInfo ci) {
        // Each field is restored on its own and reset to null, so a later call that skips the swap
        // does not restore stale ids.
        if (supertrims$origArmorEmptySprite != null) {
            ARMOR_EMPTY_SPRITE = supertrims$origArmorEmptySprite;
            supertrims$origArmorEmptySprite = null;
        }
        if (supertrims$origArmorHalfSprite != null) {
            ARMOR_HALF_SPRITE = supertrims$origArmorHalfSprite;
            supertrims$origArmorHalfSprite = null;
        }
        if (supertrims$origArmorFullSprite != null) {
            ARMOR_FULL_SPRITE = supertrims$origArmorFullSprite;
            supertrims$origArmorFullSprite = null;
        }
    }

    @Unique
    private static boolean supertrims$hasFullNetheriteTrim(Player player) {
        for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
            ItemStack stack = ForgeCompatAccess.getItemBySlot(player, slot);
            if (ForgeCompatStacks.isEmpty(stack)) {
                return false;
            }

            ArmorTrim trim = ForgeCompatComponents.getTrim(stack);
            if (trim == null) {
                return false;
            }

            String path = ForgeCompatTrim.getMaterialPath(trim);
            if (path == null || path.isEmpty()) {
                return false;
            }
            if (!path.toLowerCase().contains("netherite")) {
                return false;
            }
        }
        return true;
    }
}
