/*
 * Detects armor trims by material path and scans a player inventory for a lapis trim, reaching
 * inventory size and slots through reflection. "lapis" and "lapis_lazuli" both count as lapis, and
 * only "iron" counts as iron.
 */
package com.example.supertrims;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

public final class ForgeTrimUtils {
    private ForgeTrimUtils() {}

    public static boolean hasLapisTrim(ItemStack stack) {
        if (ForgeCompatStacks.isEmpty(stack)) return false;
        ArmorTrim trim = ForgeCompatComponents.getTrim(stack);
        if (trim != null) {
            String materialPath = ForgeCompatTrim.getMaterialPath(trim);
            if ("lapis".equals(materialPath) || "lapis_lazuli".equals(materialPath)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasIronTrim(ItemStack stack) {
        if (ForgeCompatStacks.isEmpty(stack)) return false;
        ArmorTrim trim = ForgeCompatComponents.getTrim(stack);
        if (trim != null) {
            String materialPath = ForgeCompatTrim.getMaterialPath(trim);
            if ("iron".equals(materialPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks slots 0 through size-1 in order and stops at the first lapis-trimmed stack; a size of
     * 0 or less gives false.
     */
    public static boolean playerHasAnyLapisTrimInInventory(Inventory inv) {
        if (inv == null) return false;
        int size = getInventorySizeCompat(inv);
        if (size <= 0) return false;
        for (int slot = 0; slot < size; slot++) {
            ItemStack s = getInventoryItemCompat(inv, slot);
            if (hasLapisTrim(s)) return true;
        }
        return false;
    }

    private static int getInventorySizeCompat(Inventory inv) {
        if (inv == null) return 0;
        // Tries these names in order and takes the first that returns a number, clamping negatives
        // to 0.
        for (String name : new String[]{"getContainerSize", "size", "m_6643_"}) {
            try {
                Method m = inv.getClass().getMethod(name);
                m.setAccessible(true);
                Object out = m.invoke(inv);
                if (out instanceof Number n) return Math.max(0, n.intValue());
            } catch (Throwable ignored) {}
        }
        // Fallback: inspect zero-arg int methods and pick a plausible inventory size.
        try {
            for (Method m : inv.getClass().getMethods()) {
                if (m.getParameterCount() != 0) continue;
                if (m.getReturnType() != int.class && m.getReturnType() != Integer.class) continue;
                m.setAccessible(true);
                Object out = m.invoke(inv);
                if (!(out instanceof Number n)) continue;
                int v = n.intValue();
                // Keeps the first zero-argument int method whose value lies in 1..256; getMethods
                // order is unspecified, so which method wins is not fixed, and any throw ends the
                // scan with 0.
                if (v <= 0 || v > 256) continue;
                return v;
            }
        } catch (Throwable ignored) {}
        return 0;
    }

    private static ItemStack getInventoryItemCompat(Inventory inv, int slot) {
        if (inv == null || slot < 0) return null;
        // Tries each name with an int parameter and returns null when neither yields an ItemStack;
        // that null is then passed to hasLapisTrim.
        for (String name : new String[]{"getItem", "m_8020_"}) {
            try {
                Method m = inv.getClass().getMethod(name, int.class);
                m.setAccessible(true);
                Object out = m.invoke(inv, slot);
                if (out instanceof ItemStack s) return s;
            } catch (Throwable ignored) {}
        }
        return null;
    }
}
