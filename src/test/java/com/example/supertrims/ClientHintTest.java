/*
 * Checks the inventory-screen trim hint and the armor bar sprites by recording what GuiGraphics
 * draws. A test Minecraft with a player opens an InventoryScreen. Posting the foreground render
 * event gives the hint's draws, and posting a post-render event at a chosen mouse position gives
 * its tooltip. Armor-bar tests call Gui.renderArmor directly and compare sprite names.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.ItemDraw;
import net.minecraft.client.gui.GuiGraphics.SpriteDraw;
import net.minecraft.client.gui.GuiGraphics.TextDraw;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.ScreenEvent;

import org.junit.jupiter.api.Test;

class ClientHintTest {
    /**
     * These evaluate to 33 and 21. items() compares draw coordinates with them directly, while
     * tooltip() adds the screen's gui left and top to get a screen position.
     */
    private static final int ICON_X = 77 - 1 - 43;
    private static final int ICON_Y = 62 - 1 - 40;
    private static final String REDSTONE_TIP = "You feel the power and motion of the Earth glow red around you.";

    private static InventoryScreen screen(ServerPlayer player) {
        Minecraft mc = new Minecraft();
        mc.f_91074_ = player;
        InventoryScreen s = new InventoryScreen(player);
        // A 427 by 240 screen fixes the gui left and top that tooltip() offsets from.
        s.init(mc, 427, 240);
        return s;
    }

    private static List<GuiGraphics.Draw> foreground(InventoryScreen s) {
        GuiGraphics g = new GuiGraphics();
        TestGame.post(new ContainerScreenEvent.Render.Foreground(s, g));
        return g.getDraws();
    }

    // Tooltip text at a mouse position relative to the icon's top-left corner on screen.
    private static String tooltip(InventoryScreen s, int dx, int dy) {
        GuiGraphics g = new GuiGraphics();
        TestGame.post(new ScreenEvent.Render.Post(s, g, s.getGuiLeft() + ICON_X + dx, s.getGuiTop() + ICON_Y + dy));
        List<String> lines = new ArrayList<>();
        // Only text drawn in the tooltip color counts, joined with spaces; no such text gives "".
        g.getDraws().forEach(d -> { if (d instanceof TextDraw t && t.color() == 0xFFFFFFAA) lines.add(t.text()); });
        return String.join(" ", lines);
    }

    private static List<Item> items(List<GuiGraphics.Draw> draws) {
        // Keeps only item draws at exactly the icon position, in draw order.
        return draws.stream().filter(d -> d instanceof ItemDraw i && i.x() == ICON_X && i.y() == ICON_Y)
                .map(d -> ((ItemDraw) d).stack().m_41720_()).toList();
    }

    private static List<String> armorBar(ServerPlayer player) {
        GuiGraphics g = new GuiGraphics();
        Gui.renderArmor(g, player, 200, player.m_21230_(), 0, 100);
        // Casts every draw to SpriteDraw, so the bar must draw nothing but sprites.
        return g.getDraws().stream().map(d -> ((SpriteDraw) d).sprite().toString()).toList();
    }

    private static List<String> bar(String prefix) {
        // Seven full icons, one half and two empty make ten icons.
        List<String> out = new ArrayList<>(Collections.nCopies(7, prefix + "full"));
        out.add(prefix + "half");
        out.addAll(Collections.nCopies(2, prefix + "empty"));
        return out;
    }

    @Test
    void inventoryHintDrawsSetBlockByOffhandAndItsTooltip() throws Exception {
        TestGame game = new TestGame("redstone");
        InventoryScreen s = screen(game.player);
        // The pane is drawn first, then the set's item, both at the icon spot.
        assertEquals(List.of(Items.LIGHT_GRAY_STAINED_GLASS_PANE, Items.f_42153_), items(foreground(s)));
        assertEquals(REDSTONE_TIP, tooltip(s, 8, 8));
    }

    @Test
    void hintDrawsQuestionMarkForMixedOrPartialTrimsAndNothingWithoutTrims() throws Exception {
        TestGame game = new TestGame(null);
        InventoryScreen s = screen(game.player);
        // A mix of diamond and gold and a three-piece redstone set each show only the pane with a
        // "?" text.
        for (String[] trims : new String[][] {{"diamond", "diamond", "diamond", "gold"}, {"redstone", "redstone", "redstone", null}}) {
            TestGame.wear(game.player, trims);
            List<GuiGraphics.Draw> draws = foreground(s);
            assertEquals(List.of(Items.LIGHT_GRAY_STAINED_GLASS_PANE), items(draws));
            assertTrue(draws.stream().anyMatch(d -> d instanceof TextDraw t && t.text().trim().equals("?")));
        }
        // A fresh player with no trims produces no draws at all.
        assertEquals(List.of(), foreground(screen(new TestGame(null).player)));
        TestGame.wear(game.player, (String) null);
        assertEquals(List.of(), foreground(s));
        assertEquals("", tooltip(s, 8, 8));
    }

    @Test
    void tooltipOnlyWhileMouseIsOverIcon() throws Exception {
        InventoryScreen s = screen(new TestGame("redstone").player);
        foreground(s);
        // Offsets 0 to 15 hover the icon, while 16 or -1 on either axis do not, so the hover area
        // is 16 by 16.
        assertEquals(REDSTONE_TIP, tooltip(s, 0, 0));
        assertEquals(REDSTONE_TIP, tooltip(s, 15, 15));
        assertEquals("", tooltip(s, 16, 8));
        assertEquals("", tooltip(s, 8, 16));
        assertEquals("", tooltip(s, -1, 8));
        assertEquals("", tooltip(s, 8, -1));
    }

    @Test
    void netheriteSetUsesNetheriteArmorBarSprites() throws Exception {
        assertEquals(bar("supertrims:hud/netherite_armor_"), armorBar(new TestGame("netherite").player));
    }

    @Test
    void armorBarStaysVanillaWithoutFullNetheriteSetAndAfterOne() throws Exception {
        TestGame game = new TestGame("netherite");
        ServerPlayer other = new ServerPlayer(game.level);
        game.level.addFreshEntity(other);
        TestGame.wear(other, "netherite", "netherite", "netherite", "diamond");
        // Rendering the full-set player's bar between the two checks must not change the other
        // player's vanilla bar.
        assertEquals(bar("minecraft:hud/armor_"), armorBar(other));
        assertEquals(bar("supertrims:hud/netherite_armor_"), armorBar(game.player));
        assertEquals(bar("minecraft:hud/armor_"), armorBar(other));
    }
}
