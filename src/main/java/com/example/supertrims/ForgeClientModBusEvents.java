/*
 * Draws an armor bar on the client HUD while the player wears four armor pieces whose trim
 * material is netherite. When the GUI layers are built, a layer is added above the hotbar layer.
 * Whenever that layer is drawn, the renderer checks the worn trims, picks an empty, half or full
 * sprite for each of ten icons from the armor value, and draws them. Texture and layer ids are
 * parsed once and shared through static fields. The disabled flag gates both entry points, and any
 * error while drawing sets it, which turns the overlay off from then on.
 */
package com.example.supertrims;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.gui.overlay.ForgeLayeredDraw;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = SuperTrimsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ForgeClientModBusEvents {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeClientModBusEvents.class);
    /**
     * While true, both the layer hook and the renderer return before doing any work; the
     * renderer's catch block is what sets it.
     */
    private static boolean disabled = true;
    /**
     * The four slots checked, in this order, by the full netherite trim test and by the state
     * check.
     */
    private static final EquipmentSlot[] PLAYER_ARMOR_SLOTS = new EquipmentSlot[] {
        EquipmentSlot.HEAD,
        EquipmentSlot.CHEST,
        EquipmentSlot.LEGS,
        EquipmentSlot.FEET
    };
    private static Identifier netheriteArmorEmptyTexture;
    private static Identifier netheriteArmorHalfTexture;
    private static Identifier netheriteArmorFullTexture;
    private static Identifier overlayId;
    private static boolean idsInitialized;
    private static boolean overlayDebugLogged;
    private static long overlayDebugLastMs;

    private ForgeClientModBusEvents() {
    }

    @SubscribeEvent
    public static void onAddGuiLayers(AddGuiOverlayLayersEvent event) {
        if (disabled) return;
        ensureIds();
        // Registers nothing when the layer id could not be parsed.
        if (overlayId == null) return;
        event.getLayeredDraw().addAbove(
            ForgeLayeredDraw.HOTBAR_AND_DECOS,
            overlayId,
            ForgeClientModBusEvents::renderNetheriteArmorOverlay
        );
    }

    private static void renderNetheriteArmorOverlay(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        if (disabled) return;
        try {
            ensureIds();
            // If any sprite id failed to parse, the whole draw is skipped, so no icon is ever
            // drawn with a null sprite.
            if (netheriteArmorEmptyTexture == null || netheriteArmorHalfTexture == null || netheriteArmorFullTexture == null) {
                return;
            }
            Minecraft client = Minecraft.m_91087_();
            // Skips drawing when f_91074_, the player every later check reads, is null.
            if (client.f_91074_ == null) return;
            if (client.f_91066_.f_92062_) return; // HUD hidden (F1)
            boolean full = hasFullNetheriteTrim(client.f_91074_);
            if (!full) {
                logNetheriteTrimState(client.f_91074_);
                return;
            }

            // The value is read in half-icon units: icon i is full when 2i+1 is below it, half
            // when equal, and empty otherwise. With 7, icons 0 to 2 are full (1, 3, 5 < 7), icon 3
            // is half (7 == 7) and icons 4 to 9 are empty; 20 or more fills all ten.
            int armor = client.f_91074_.m_21230_();
            int width = client.m_91268_().m_85445_();
            int height = client.m_91268_().m_85446_();
            // Places the bar 91 pixels left of the horizontal center and 39 above the bottom.
            // Icons are 8 pixels apart and 9 wide, so ten of them span 81 pixels, e.g. x 69 to 150
            // with a width of 320.
            int xStart = width / 2 - 91;
            int y = height - 39;

            if (!overlayDebugLogged) {
                overlayDebugLogged = true;
            }

            for (int i = 0; i < 10; i++) {
                int x = xStart + i * 8;
                Identifier sprite = netheriteArmorEmptyTexture;
                if (i * 2 + 1 < armor) {
                    sprite = netheriteArmorFullTexture;
                } else if (i * 2 + 1 == armor) {
                    sprite = netheriteArmorHalfTexture;
                }
                guiGraphics.m_403642_(RenderPipelines.f_379833_, sprite, x, y, 9, 9);
            }
        } catch (Throwable t) {
            disabled = true;
            LOGGER.error("Disabling netherite armor HUD overlay due to runtime incompatibility.", t);
        }
    }

    private static void ensureIds() {
        if (idsInitialized) return;
        // Marked before parsing, so the ids are parsed at most once even when a failure leaves
        // some of them null.
        idsInitialized = true;
        netheriteArmorEmptyTexture = parseId("hud/netherite_armor_empty");
        netheriteArmorHalfTexture = parseId("hud/netherite_armor_half");
        netheriteArmorFullTexture = parseId("hud/netherite_armor_full");
        overlayId = parseId("netherite_armor_overlay");
    }

    private static Identifier parseId(String path) {
        try {
            // Builds the id in the supertrims namespace from the given path. Any failure yields
            // null, and every caller checks for null.
            return Identifier.m_441146_("supertrims:" + path);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean hasFullNetheriteTrim(Player player) {
        // Returns false at the first slot that is empty, has no trim, or has a trim material other
        // than netherite; true only when all four slots pass.
        for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
            ItemStack stack = ForgeCompatAccess.getItemBySlot(player, slot);
            if (ForgeCompatStacks.isEmpty(stack)) return false;
            ArmorTrim trim = ForgeCompatComponents.getTrim(stack);
            if (trim == null) return false;
            String material = ForgeCompatTrim.getMaterialPath(trim);
            if (!isNetheriteTrimMaterial(material)) return false;
        }
        return true;
    }

    private static boolean isNetheriteTrimMaterial(String material) {
        if (material == null || material.isEmpty()) return false;
        // Accepts exactly the two material paths netherite and netherite_ingot, with
        // case-sensitive matching.
        return "netherite".equals(material) || "netherite_ingot".equals(material);
    }

    private static void logNetheriteTrimState(Player player) {
        long now = System.currentTimeMillis();
        // Runs at most once per 1500 ms. The first call passes because overlayDebugLastMs starts
        // at 0.
        if (now - overlayDebugLastMs < 1500L) return;
        overlayDebugLastMs = now;

        StringBuilder sb = new StringBuilder();
        for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
            ItemStack stack = ForgeCompatAccess.getItemBySlot(player, slot);
            String mat = "empty";
            if (!ForgeCompatStacks.isEmpty(stack)) {
                ArmorTrim trim = ForgeCompatComponents.getTrim(stack);
                mat = (trim == null) ? "notrim" : String.valueOf(ForgeCompatTrim.getMaterialPath(trim));
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(slot.m_20751_()).append("=").append(mat);
        }
    }
}
