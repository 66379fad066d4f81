/*
 * Draws a small hint icon on the player inventory screen when worn armor carries trims, and a
 * wrapped tooltip when the mouse is over it. The foreground handler scans the four armor slots
 * through getTrimUiState and computes a position from the offhand slot or the screen anchor. It
 * stores that position in the shared lastIcon fields, then draws a glass pane with either a
 * material block or a text marker. The post-render handler repeats the trim scan, reuses the
 * stored position for its hover test and draws the tooltip box itself. Most lookups go through
 * reflection with layered fallbacks that swallow errors, and both handlers catch and log any
 * Throwable, so a failed frame is only logged.
 */
package com.example.supertrims;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered on the Forge event bus for the client side only, so the static handlers below run on
 * client screen render events.
 */
@Mod.EventBusSubscriber(modid = SuperTrimsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ForgeClientEvents {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeClientEvents.class);
    /**
     * Icon position recorded by the most recent foreground draw, so the tooltip pass hit-tests the
     * box that was drawn. lastIconActive marks it valid; only the tooltip handler clears it, when
     * no trim is worn.
     */
    private static int lastIconX;
    private static int lastIconY;
    private static boolean lastIconActive;

    /**
     * Fixed order of the four slots getTrimUiState scans; a full set needs a trim with the same
     * material in each of them.
     */
    private static final EquipmentSlot[] PLAYER_ARMOR_SLOTS = new EquipmentSlot[]{
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    /**
     * Holds only static handlers and helpers and is never instantiated.
     */
    private ForgeClientEvents() {
    }

    /**
     * Runs in the container foreground pass and acts only on the player inventory screen while at
     * least one armor piece has a trim.
     */
    @SubscribeEvent
    public static void onInventoryForeground(ContainerScreenEvent.Render.Foreground event) {
        try {
            if (!(event.getContainerScreen() instanceof InventoryScreen inventoryScreen)) {
                return;
            }

            Minecraft client = inventoryScreen.getMinecraft();
            Player player = getClientPlayer(client);
            if (player == null) {
                return;
            }

            TrimUiState state = getTrimUiState(player);
            // With no trims nothing is drawn and the stored position is left untouched here; the
            // tooltip handler is what clears lastIconActive.
            if (!state.anyTrim()) {
                return;
            }

            int[] iconPos = getIconPosition(inventoryScreen);
            int x = iconPos[0];
            int y = iconPos[1];

            // Stored before any drawing, so a draw that later fails still leaves a position for
            // the hover test.
            lastIconX = x;
            lastIconY = y;
            lastIconActive = true;

            // A simple slot-like background so we always see something.
            drawSlotBoxCompat(event.getGuiGraphics(), x, y);

            boolean drawn;
            // A complete set of one material draws that material's block item; if that draw fails,
            // for example because an unlisted material gives no item stack, the two-letter marker
            // is drawn as text instead.
            if (state.fullSetMaterial() != null) {
                ItemStack icon = getIconStackForMaterial(state.fullSetMaterial());
                drawn = renderItemCompat(event.getGuiGraphics(), icon, x, y);

                if (!drawn) {
                    String marker = markerForMaterial(state.fullSetMaterial());
                    Font font = getClientFont(client);
                    // The marker is drawn twice: first one pixel right and down in the first color
                    // as a shadow, then on top in the second color. Success of either call counts
                    // as drawn.
                    boolean shadow = drawStringCompat(event.getGuiGraphics(), font, marker, x + 2, y + 5, 0xFF000000);
                    drawn = drawStringCompat(event.getGuiGraphics(), font, marker, x + 1, y + 4, 0xFFFFFF00) || shadow;
                }
            } else {
                // Trims that do not form one complete set of a single material show a
                // question-mark marker.
                String marker = " ?";
                Font font = getClientFont(client);
                boolean shadow = drawStringCompat(event.getGuiGraphics(), font, marker, x + 2, y + 5, 0xFF000000);
                drawn = drawStringCompat(event.getGuiGraphics(), font, marker, x + 1, y + 4, 0xFFFFFF00) || shadow;
            }

            if (drawn) {
                return;
            }

        } catch (Throwable t) {
            // Any failure is logged and the frame continues. Because this runs every frame, a
            // lasting failure logs once per frame.
            LOGGER.error("Inventory trim hint render failed this frame.", t);
        }
    }

    /**
     * Runs after the whole screen has rendered, so the tooltip sits above slots and items. It
     * repeats the trim check rather than trusting the foreground pass.
     */
    @SubscribeEvent
    public static void onInventoryTooltip(ScreenEvent.Render.Post event) {
        try {
            if (!(event.getScreen() instanceof InventoryScreen inventoryScreen)) {
                return;
            }

            Minecraft client = inventoryScreen.getMinecraft();
            Player player = getClientPlayer(client);
            if (player == null) {
                return;
            }

            TrimUiState state = getTrimUiState(player);
            if (!state.anyTrim()) {
                // No trims worn: forget the last icon position.
                lastIconActive = false;
                return;
            }

            // Prefers the position stored by the foreground pass; when none is active it
            // recomputes it, calling getIconPosition once for each axis.
            int x = lastIconActive ? lastIconX : getIconPosition(inventoryScreen)[0];
            int y = lastIconActive ? lastIconY : getIconPosition(inventoryScreen)[1];

            // The hit box is 16 pixels square, with exclusive upper bounds.
            int size = 16;
            int mouseX = event.getMouseX();
            int mouseY = event.getMouseY();

            // Also accept hits offset by the GUI anchor in either direction.
            int[] anchor = getInventoryAnchor(inventoryScreen);
            int ax = anchor[0];
            int ay = anchor[1];

            // The mouse counts as hovering inside the box at (x, y), or inside that box shifted by
            // the anchor (ax, ay) forward or backward. Example: an icon at (20, 30) with anchor
            // (112, 67) also accepts the 16-pixel boxes at (132, 97) and (-92, -37).
            boolean hitDirect = mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size;
            boolean hitOffsetPlus = mouseX >= (x + ax) && mouseX < (x + ax + size)
                    && mouseY >= (y + ay) && mouseY < (y + ay + size);
            boolean hitOffsetMinus = mouseX >= (x - ax) && mouseX < (x - ax + size)
                    && mouseY >= (y - ay) && mouseY < (y - ay + size);

            boolean hover = hitDirect || hitOffsetPlus || hitOffsetMinus;

            if (hover) {
                // Without a full set a fixed line is shown. With a full set the material's text is
                // used, and that is null for materials not in the switch, in which case nothing is
                // drawn.
                String tooltipText = (state.fullSetMaterial() == null)
                        ? "There is more to this world than cosmetics."
                        : getTooltipTextForMaterial(state.fullSetMaterial());
                if (tooltipText != null && !tooltipText.isEmpty()) {
                    drawTooltipTextCompat(event.getGuiGraphics(), getClientFont(inventoryScreen.getMinecraft()), inventoryScreen, tooltipText, mouseX, mouseY);
                }
            }

        } catch (Throwable t) {
            LOGGER.error("Inventory trim tooltip render failed this frame.", t);
        }
    }

    /**
     * Reads the font by direct field access first. If that throws, it tries each name as a public
     * field, then as a public no-arg method, and returns the first result that is a Font. Returns
     * null when nothing matches, which makes drawStringCompat return false.
     */
    private static Font getClientFont(Minecraft client) {
        if (client == null) return null;
        try {
            return client.f_91062_;
        } catch (Throwable ignored) {
        }
        try {
            for (String name : new String[]{"font", "getFont", "m_91097_"}) {
                try {
                    Field f = client.getClass().getField(name);
                    f.setAccessible(true);
                    Object out = f.get(client);
                    if (out instanceof Font font) return font;
                } catch (Throwable ignored) {}
                try {
                    Method m = client.getClass().getMethod(name);
                    m.setAccessible(true);
                    Object out = m.invoke(client);
                    if (out instanceof Font font) return font;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Scans the public instance methods named drawString and calls the first whose parameters
     * begin with Font, String or Component, then three ints. Any extra parameters get
     * defaultValueFor values. Returns true on the first call that does not throw, so later
     * overloads are tried only after a failure. Which overload is tried first follows the order
     * getMethods returns them, which Java does not specify.
     */
    private static boolean drawStringCompat(Object guiGraphics, Font font, String text, int x, int y, int color) {
        if (guiGraphics == null || font == null || text == null) return false;
        Class<?> ggClass = guiGraphics.getClass();
        for (Method m : ggClass.getMethods()) {
            if (!m.getName().equals("drawString")) continue;
            if (Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] p = m.getParameterTypes();
            if (p.length < 5) continue;
            if (!Font.class.isAssignableFrom(p[0])) continue;
            if (!isStringLike(p[1]) || !isIntLike(p[2]) || !isIntLike(p[3]) || !isIntLike(p[4])) continue;
            try {
                Object[] args = new Object[p.length];
                args[0] = font;
                // A Component parameter gets the text wrapped by Component.m_237113_; a String
                // parameter gets the text as it is.
                args[1] = p[1] == Component.class ? Component.m_237113_(text) : text;
                args[2] = x;
                args[3] = y;
                args[4] = color;
                for (int i = 5; i < p.length; i++) args[i] = defaultValueFor(p[i]);
                m.setAccessible(true);
                m.invoke(guiGraphics, args);
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * Maps a trim material path to a two-letter marker. Both lapis and lapis_lazuli give LA, and
     * null or any unlisted path gives TR.
     */
    private static String markerForMaterial(String materialPath) {
        if (materialPath == null) return "TR";
        return switch (materialPath) {
            case "copper" -> "CU";
            case "netherite" -> "NE";
            case "lapis", "lapis_lazuli" -> "LA";
            case "emerald" -> "EM";
            case "redstone" -> "RS";
            case "amethyst" -> "AM";
            case "quartz" -> "QZ";
            case "diamond" -> "DI";
            case "gold" -> "AU";
            case "iron" -> "FE";
            case "resin" -> "RE";
            default -> "TR";
        };
    }


    /**
     * Result of one scan of the armor slots. anyTrim is true when at least one piece has a trim,
     * mixedMaterials when more than one distinct material path was read, and fullSetMaterial holds
     * the shared path only when all four pieces carry the same readable material, otherwise null.
     */
    private record TrimUiState(boolean anyTrim, boolean mixedMaterials, String fullSetMaterial) {
    }

    /**
     * fullMatch starts true and is cleared by an empty slot, an untrimmed piece, a blank material
     * path or a path that differs from the first one; count must also reach 4. Example: copper on
     * head, chest and legs with bare feet gives anyTrim true and no full set. Copper on all four
     * gives copper. Three copper and one iron gives mixed true and no full set.
     */
    private static TrimUiState getTrimUiState(Player player) {
        boolean hasAnyTrim = false;
        String first = null;
        boolean fullMatch = true;
        int count = 0;
        Set<String> materials = new HashSet<>();

        for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
            // The ForgeCompat helpers are called without a local catch, so anything they throw
            // reaches the calling handler's catch.
            ItemStack stack = ForgeCompatAccess.getItemBySlot(player, slot);
            if (ForgeCompatStacks.isEmpty(stack)) {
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

            // A trimmed piece with a null or empty path still counts toward anyTrim and count, but
            // it prevents a full set.
            String idPath = ForgeCompatTrim.getMaterialPath(trim);
            if (idPath == null || idPath.isEmpty()) {
                fullMatch = false;
                continue;
            }

            materials.add(idPath);

            if (first == null) {
                first = idPath;
            } else if (!first.equals(idPath)) {
                fullMatch = false;
            }
        }

        if (count != 4) fullMatch = false;
        boolean mixed = materials.size() > 1;
        // first stays null when no piece had a readable path, so fullSetMaterial is then null as
        // well.
        String fullSetMaterial = hasAnyTrim && fullMatch ? first : null;
        return new TrimUiState(hasAnyTrim, mixed, fullSetMaterial);
    }

    /**
     * Returns {x, y, source}. When the offhand slot is found, the icon sits 44 pixels left of and
     * 41 above that slot's position, with source 1; otherwise it sits 91 left of and 15 above the
     * anchor, with source 0. Example: a slot at (77, 62) gives (33, 21). Callers read only the
     * first two entries.
     */
    private static int[] getIconPosition(InventoryScreen screen) {
        int[] anchor = getInventoryAnchor(screen);
        int guiLeft = anchor[0];
        int guiTop = anchor[1];

        int[] offhand = getOffhandSlotPos(screen);
        if (offhand[2] == 1) {
            return new int[]{offhand[0] - 1 - 43, offhand[1] - 1 - 40, 1};
        }

        return new int[]{guiLeft - 91, guiTop - 15, 0};
    }

    /**
     * Finds the screen's menu, then its slot list, then the first slot matching 40, and returns
     * {x, y, 1} taken from that slot. Every failure path returns {0, 0, 0}, and the third entry is
     * what getIconPosition checks. The coordinates are the slot's own fields, not shifted by the
     * screen anchor.
     */
    private static int[] getOffhandSlotPos(InventoryScreen screen) {
        if (screen == null) return new int[]{0, 0, 0};

        try {
            Object menu = null;
            // Look up the menu field first, then fall back to getMenu().
            for (Class<?> c = screen.getClass(); c != null && menu == null; c = c.getSuperclass()) {
                // Each class up the hierarchy is tried by name, because getDeclaredField only sees
                // fields declared on that exact class.
                for (String name : new String[]{"menu", "f_97732_"}) {
                    try {
                        Field f = c.getDeclaredField(name);
                        f.setAccessible(true);
                        menu = f.get(screen);
                        if (menu != null) break;
                    } catch (Throwable ignored) {
                    }
                }
            }

            if (menu == null) {
                // getMethod finds only public methods, including inherited ones, so it works
                // without walking the hierarchy.
                for (String name : new String[]{"getMenu", "m_9770_"}) {
                    try {
                        Method m = screen.getClass().getMethod(name);
                        m.setAccessible(true);
                        menu = m.invoke(screen);
                        if (menu != null) break;
                    } catch (Throwable ignored) {
                    }
                }
            }

            if (menu == null) return new int[]{0, 0, 0};

            // Find the menu slots list.
            List<?> slots = null;
            // Same hierarchy walk for the slot list; a field holding something other than a List
            // is skipped.
            for (Class<?> c = menu.getClass(); c != null && slots == null; c = c.getSuperclass()) {
                for (String name : new String[]{"slots", "f_38839_"}) {
                    try {
                        Field f = c.getDeclaredField(name);
                        f.setAccessible(true);
                        Object out = f.get(menu);
                        if (out instanceof List<?> list) {
                            slots = list;
                            break;
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }

            if (slots == null) return new int[]{0, 0, 0};

            // Find the player offhand slot.
            for (Object slotObj : slots) {
                if (!(slotObj instanceof Slot slot)) continue;
                // The first slot whose m_150661_ value is 40 is used. If no slot matches, the loop
                // ends and the method returns {0, 0, 0}.
                int containerSlot = slot.m_150661_();
                if (containerSlot != 40) continue;

                // Slot#x/#y are the slot's item coordinates.
                int x = slot.f_40220_;
                int y = slot.f_40221_;
                return new int[]{x, y, 1};
            }
        } catch (Throwable ignored) {
        }

        return new int[]{0, 0, 0};
    }

    /**
     * Uses the same reflective search as drawStringCompat, for a public instance renderItem whose
     * first three parameters are ItemStack, int and int. Returns false for an empty stack without
     * searching, which is what sends the foreground handler to its text marker.
     */
    private static boolean renderItemCompat(Object guiGraphics, ItemStack stack, int x, int y) {
        if (guiGraphics == null || ForgeCompatStacks.isEmpty(stack)) return false;

        Class<?> ggClass = guiGraphics.getClass();
        for (Method m : ggClass.getMethods()) {
            if (!m.getName().equals("renderItem")) continue;
            if (Modifier.isStatic(m.getModifiers())) continue;

            Class<?>[] p = m.getParameterTypes();
            if (p.length < 3) continue;
            if (!ItemStack.class.isAssignableFrom(p[0])) continue;
            if (!isIntLike(p[1]) || !isIntLike(p[2])) continue;

            try {
                Object[] args = new Object[p.length];
                args[0] = stack;
                args[1] = x;
                args[2] = y;
                for (int i = 3; i < p.length; i++) {
                    args[i] = defaultValueFor(p[i]);
                }
                m.setAccessible(true);
                m.invoke(guiGraphics, args);
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * Sizes the box from character counts rather than measured font widths: 6 pixels per character
     * plus 8, and 10 pixels per line plus 6, with minimums of 40 and 14. Example: one 40-character
     * line gives a box 248 wide and 16 tall.
     */
    private static void drawTooltipTextCompat(Object guiGraphics, Font font, InventoryScreen screen, String text, int mouseX, int mouseY) {
        if (guiGraphics == null || font == null || text == null || text.isEmpty()) return;

        List<String> lines = wrapTooltipText(text, 40);
        int maxLen = 0;
        for (String line : lines) {
            if (line != null && line.length() > maxLen) maxLen = line.length();
        }
        int tooltipW = Math.max(40, maxLen * 6 + 8);
        int tooltipH = Math.max(14, lines.size() * 10 + 6);

        int[] size = getScreenSize(screen);
        int screenW = size[0];
        int screenH = size[1];

        // The box starts 10 pixels right of and below the mouse. On either axis where it would
        // come within 4 pixels of the screen edge, it flips to the other side of the mouse, but
        // never closer than 4 to the left or top. Example: mouseX 300, width 248, screen 320 gives
        // 310 + 248 past 316, so x becomes max(4, 42) = 42.
        int x = mouseX + 10;
        int y = mouseY + 10;
        if (x + tooltipW > screenW - 4) x = Math.max(4, mouseX - tooltipW - 10);
        if (y + tooltipH > screenH - 4) y = Math.max(4, mouseY - tooltipH - 10);

        // The background fill comes first so the four one-pixel edges drawn after it (top, bottom,
        // left, right) stay visible on top.
        fillSolidCompat(guiGraphics, x, y, x + tooltipW, y + tooltipH, 0xE0101010);
        fillSolidCompat(guiGraphics, x, y, x + tooltipW, y + 1, 0xFFE0E0E0);
        fillSolidCompat(guiGraphics, x, y + tooltipH - 1, x + tooltipW, y + tooltipH, 0xFFE0E0E0);
        fillSolidCompat(guiGraphics, x, y, x + 1, y + tooltipH, 0xFFE0E0E0);
        fillSolidCompat(guiGraphics, x + tooltipW - 1, y, x + tooltipW, y + tooltipH, 0xFFE0E0E0);

        for (int i = 0; i < lines.size(); i++) {
            // Lines are 10 pixels apart, starting 3 below the top edge; each is drawn as a
            // one-pixel-offset shadow first and the text second.
            int yy = y + 3 + i * 10;
            String line = lines.get(i);
            drawStringCompat(guiGraphics, font, line, x + 5, yy + 1, 0xFF000000);
            drawStringCompat(guiGraphics, font, line, x + 4, yy, 0xFFFFFFAA);
        }
    }

    /**
     * Greedy word wrap: it cuts at the last space at or before index maxChars and trims both
     * parts. Example with 40: the 43-character no-set tooltip has that space at index 32, giving
     * "There is more to this world than" and "cosmetics.".
     */
    private static List<String> wrapTooltipText(String text, int maxChars) {
        if (text == null || text.isEmpty()) return List.of();
        // Text that fits is returned as one untrimmed line; only longer text is trimmed before
        // wrapping.
        if (text.length() <= maxChars) return List.of(text);

        ArrayList<String> out = new ArrayList<>();
        String remaining = text.trim();
        while (!remaining.isEmpty()) {
            if (remaining.length() <= maxChars) {
                out.add(remaining);
                break;
            }
            int cut = remaining.lastIndexOf(' ', maxChars);
            // A result of -1 (no space) or 0 would not shorten the text, so a hard cut at maxChars
            // keeps the loop moving.
            if (cut <= 0) cut = maxChars;
            out.add(remaining.substring(0, cut).trim());
            remaining = remaining.substring(cut).trim();
        }
        return out;
    }

    /**
     * Tries each name as a public field, then as a field declared on the screen's own class, and
     * takes the first numeric value for each axis. Falls back to 320 by 240 and clamps each result
     * to at least 1, so the edge checks in the tooltip always have a positive size.
     */
    private static int[] getScreenSize(InventoryScreen screen) {
        int w = 320;
        int h = 240;
        if (screen == null) return new int[]{w, h};

        try {
            // Read width/height by name, public fields first, then declared ones.
            for (String n : new String[]{"width", "m_96543_", "f_96543_"}) {
                try {
                    Field f = screen.getClass().getField(n);
                    f.setAccessible(true);
                    Object v = f.get(screen);
                    if (v instanceof Number num) {
                        w = num.intValue();
                        break;
                    }
                } catch (Throwable ignored) {
                }
                try {
                    Field f = screen.getClass().getDeclaredField(n);
                    f.setAccessible(true);
                    Object v = f.get(screen);
                    if (v instanceof Number num) {
                        w = num.intValue();
                        break;
                    }
                } catch (Throwable ignored) {
                }
            }
            for (String n : new String[]{"height", "m_96544_", "f_96544_"}) {
                try {
                    Field f = screen.getClass().getField(n);
                    f.setAccessible(true);
                    Object v = f.get(screen);
                    if (v instanceof Number num) {
                        h = num.intValue();
                        break;
                    }
                } catch (Throwable ignored) {
                }
                try {
                    Field f = screen.getClass().getDeclaredField(n);
                    f.setAccessible(true);
                    Object v = f.get(screen);
                    if (v instanceof Number num) {
                        h = num.intValue();
                        break;
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
        return new int[]{Math.max(1, w), Math.max(1, h)};
    }

    /**
     * Calls the first public instance fill that takes exactly five ints, passed as x1, y1, x2, y2
     * and color. Returns false when no candidate succeeds; the tooltip code ignores the result.
     */
    private static boolean fillSolidCompat(Object guiGraphics, int x1, int y1, int x2, int y2, int color) {
        if (guiGraphics == null) return false;
        Class<?> ggClass = guiGraphics.getClass();
        for (Method m : ggClass.getMethods()) {
            if (!m.getName().equals("fill")) continue;
            if (Modifier.isStatic(m.getModifiers())) continue;
            Class<?>[] p = m.getParameterTypes();
            if (p.length != 5) continue;
            if (!isIntLike(p[0]) || !isIntLike(p[1]) || !isIntLike(p[2]) || !isIntLike(p[3]) || !isIntLike(p[4])) continue;
            try {
                m.setAccessible(true);
                m.invoke(guiGraphics, x1, y1, x2, y2, color);
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * Maps a material path to its block item id and looks that id up. It uses the same material
     * keys as markerForMaterial. A null or unlisted path returns ItemStack.f_41583_ without
     * touching the registry.
     */
    private static ItemStack getIconStackForMaterial(String materialPath) {
        if (materialPath == null) return ItemStack.f_41583_;

        String itemId = switch (materialPath) {
            case "copper" -> "minecraft:copper_block";
            case "netherite" -> "minecraft:netherite_block";
            case "lapis", "lapis_lazuli" -> "minecraft:lapis_block";
            case "emerald" -> "minecraft:emerald_block";
            case "redstone" -> "minecraft:redstone_block";
            case "amethyst" -> "minecraft:amethyst_block";
            case "quartz" -> "minecraft:quartz_block";
            case "diamond" -> "minecraft:diamond_block";
            case "gold" -> "minecraft:gold_block";
            case "iron" -> "minecraft:iron_block";
            case "resin" -> "minecraft:resin_block";
            default -> null;
        };

        if (itemId == null) return ItemStack.f_41583_;

        return getItemStackById(itemId);
    }

    /**
     * Uses the same material keys as the other two switches. A null or unlisted path returns null,
     * which the tooltip handler treats as nothing to show.
     */
    private static String getTooltipTextForMaterial(String materialPath) {
        if (materialPath == null) return null;

        return switch (materialPath) {
            case "copper" -> "Like Ben Franklin, you must harnedd the power of lightning.";
            case "netherite" -> "there is nothing to fear but fear itself... and you.";
            case "lapis", "lapis_lazuli" ->
                    "Your enchantments no longer feel limited. They yearn for greater power.";
            case "emerald" -> "Your wealth is measured in influence, not emeralds.";
            case "redstone" -> "You feel the power and motion of the Earth glow red around you.";
            case "amethyst" -> "Each step carries a quiet resonance.";
            case "quartz" -> "You walk untouched through the inferno.";
            case "diamond" -> "Pressure does not break you. It Perfects you.";
            case "gold" -> "Wonder and wealth cling to you.";
            case "iron" -> "Time and battle leaves little more than a scratch.";
            case "resin" -> "Your gaze chills prey; the creaking see you as one of their own.";
            default -> null;
        };
    }

    /**
     * Walks every registered item and compares the string form of its registry key with the given
     * id, so ids are passed as namespace:path. The first match becomes a new single-item stack. A
     * miss or any failure returns ItemStack.f_41583_. The walk repeats on every call, including
     * the background pane lookup each frame.
     */
    private static ItemStack getItemStackById(String itemId) {
        if (itemId == null) return ItemStack.f_41583_;

        try {
            for (Item item : ForgeRegistries.ITEMS.getValues()) {
                try {
                    Object key = ForgeRegistries.ITEMS.getKey(item);
                    if (key == null) continue;
                    if (itemId.equals(String.valueOf(key))) {
                        ItemStack out = new ItemStack(item);
                        return ForgeCompatStacks.isEmpty(out) ? ItemStack.f_41583_ : out;
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }

        return ItemStack.f_41583_;
    }

    private static void drawSlotBoxCompat(Object guiGraphics, int x, int y) {
        // Draws a light gray glass pane as the icon's background.
        ItemStack pane = getItemStackById("minecraft:light_gray_stained_glass_pane");
        // The result is ignored, so a missing pane or a failed draw still lets the marker or block
        // draw on its own.
        renderItemCompat(guiGraphics, pane, x, y);
    }

    /**
     * Tries direct field access first, then each name as a public method and then as a public
     * field. As a last pass it tries any public no-arg method or public field typed as a Player.
     * The first non-null Player wins, and a null result makes both handlers return without
     * drawing. In the last pass one throwing method ends the whole scan, since a single try wraps
     * both loops.
     */
    private static Player getClientPlayer(Minecraft client) {
        if (client == null) return null;
        try {
            return client.f_91074_;
        } catch (Throwable ignored) {
        }
        try {
            for (String name : new String[]{"player", "getPlayer", "m_91288_"}) {
                try {
                    Method m = client.getClass().getMethod(name);
                    m.setAccessible(true);
                    Object out = m.invoke(client);
                    if (out instanceof Player p) return p;
                } catch (Throwable ignored) {}
                try {
                    Field f = client.getClass().getField(name);
                    f.setAccessible(true);
                    Object out = f.get(client);
                    if (out instanceof Player p) return p;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {
        }

        try {
            // As a last resort, scan any zero-arg methods that look like player getters.
            for (Method m : client.getClass().getMethods()) {
                if (m.getParameterCount() != 0) continue;
                if (!Player.class.isAssignableFrom(m.getReturnType())) continue;
                m.setAccessible(true);
                Object out = m.invoke(client);
                if (out instanceof Player p) return p;
            }
            for (Field f : client.getClass().getFields()) {
                if (!Player.class.isAssignableFrom(f.getType())) continue;
                f.setAccessible(true);
                Object out = f.get(client);
                if (out instanceof Player p) return p;
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Returns {left, top}. It first tries every pairing of the getter names and uses the first
     * pair that both exist and return numbers. It then pairs the first int or Integer field,
     * declared on the screen's own class, whose lowercased name contains left with the first
     * containing top. Otherwise it returns {112, 67}. A null Integer field throws here and drops
     * to that default.
     */
    private static int[] getInventoryAnchor(InventoryScreen screen) {
        if (screen == null) return new int[]{0, 0};

        // First, look for any gui left/top getters.
        try {
            for (String leftName : new String[]{"getGuiLeft", "getLeftPos"}) {
                for (String topName : new String[]{"getGuiTop", "getTopPos"}) {
                    try {
                        Method left = screen.getClass().getMethod(leftName);
                        Method top = screen.getClass().getMethod(topName);
                        left.setAccessible(true);
                        top.setAccessible(true);
                        Object lx = left.invoke(screen);
                        Object ty = top.invoke(screen);
                        if (lx instanceof Number l && ty instanceof Number t) {
                            return new int[]{l.intValue(), t.intValue()};
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // As a last resort, brute-force any int/Integer fields that look like guiLeft/guiTop/leftPos/topPos.
        try {
            for (Field fLeft : screen.getClass().getDeclaredFields()) {
                String ln = fLeft.getName().toLowerCase();
                if (!(ln.contains("left") || ln.contains("guileft"))) continue;
                if (fLeft.getType() != int.class && fLeft.getType() != Integer.class) continue;
                fLeft.setAccessible(true);
                int left = ((Number) fLeft.get(screen)).intValue();
                for (Field fTop : screen.getClass().getDeclaredFields()) {
                    String tn = fTop.getName().toLowerCase();
                    if (!(tn.contains("top") || tn.contains("guitop"))) continue;
                    if (fTop.getType() != int.class && fTop.getType() != Integer.class) continue;
                    fTop.setAccessible(true);
                    int top = ((Number) fTop.get(screen)).intValue();
                    return new int[]{left, top};
                }
            }
        } catch (Throwable ignored) {
        }

        // Fixed default anchor.
        return new int[]{112, 67};
    }

    private static boolean isIntLike(Class<?> c) {
        return c == int.class || c == Integer.class;
    }

    private static boolean isStringLike(Class<?> c) {
        return c == String.class || c == Component.class;
    }

    /**
     * Supplies values for trailing parameters in reflective calls: zero or false for primitives
     * and their wrappers, null for any other type. A method that needs a real object there may
     * throw, and the caller then moves on to the next candidate.
     */
    private static Object defaultValueFor(Class<?> type) {
        if (type == int.class || type == Integer.class) return 0;
        if (type == boolean.class || type == Boolean.class) return false;
        if (type == float.class || type == Float.class) return 0.0f;
        if (type == double.class || type == Double.class) return 0.0;
        if (type == long.class || type == Long.class) return 0L;
        if (type == short.class || type == Short.class) return (short) 0;
        if (type == byte.class || type == Byte.class) return (byte) 0;
        if (type == char.class || type == Character.class) return (char) 0;
        return null;
    }
}
