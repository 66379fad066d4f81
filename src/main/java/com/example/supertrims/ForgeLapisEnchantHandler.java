/*
 * Caps and raises enchantment levels on items that carry a lapis armor trim, reading enchantments
 * through compatibility helpers and reflection. enforceCaps clamps an item's normal enchantments
 * to each enchantment's limit, allowing one level above it only when that limit exceeds 1.
 * applyAnvilOvercap compares the two anvil inputs with the result and bumps matching levels by
 * one, writing normal and stored enchantments separately. Enchantments are matched across stacks
 * by the string that enchantStableKey builds, not by holder identity, and levelForEnchantIdOnStack
 * reads a level by that string with a looser path match as a fallback.
 */
package com.example.supertrims;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ForgeLapisEnchantHandler {
    private ForgeLapisEnchantHandler() {}

    /**
     * Returns true only when it rewrote the enchantments; an empty stack, a stack without a lapis
     * trim, or a missing enchantment set or mutable form all return false without touching the
     * stack. Stored enchantments are never read here.
     */
    public static boolean enforceCaps(ItemStack stack) {
        if (ForgeCompatStacks.isEmpty(stack)) return false;
        if (!ForgeTrimUtils.hasLapisTrim(stack)) return false;
        ItemEnchantments currentNormal = ForgeCompatDataComponents.getEnchantments(stack);
        if (currentNormal == null) return false;
        Object mutableNormal = ForgeCompatEnchantments.mutableFrom(currentNormal);
        if (mutableNormal == null) return false;
        boolean changed = false;
        // Iterates the original set while writing into the mutable form, setting every resolved
        // holder whether or not its level moved; holders whose enchantment cannot be resolved are
        // skipped and not written.
        for (Holder<Enchantment> holder : ForgeCompatEnchantments.keySet(currentNormal)) {
            int level = ForgeCompatEnchantments.getLevel(currentNormal, holder);
            Enchantment ench = getEnchantmentFromHolderCompat(holder);
            if (ench == null) continue;
            int max = ench.m_6586_();
            // Enchants with a max of 1 are clamped back to their max.
            // Enchants with a max above 1 that went past it are clamped to max + 1 (soft overcap).
            int desired;
            // Example: max 3 and level 5 gives min(5, 4) = 4, and level 4 stays 4; max 1 and level
            // 3 falls to the else branch and becomes 1.
            if (max > 1 && level > max) {
                desired = Math.min(level, max + 1);
            } else {
                desired = Math.min(level, max);
            }
            if (desired != level) changed = true;
            ForgeCompatEnchantments.mutableSet(mutableNormal, holder, desired);
        }
        // Leaves the stack untouched when no level moved, so callers can use the result to decide
        // whether to replace an output.
        if (!changed) return false;
        ForgeCompatDataComponents.setEnchantments(stack, ForgeCompatEnchantments.toImmutable(mutableNormal, currentNormal));
        return true;
    }

    /**
     * Returns true if it raised at least one level on output, which it changes in place; left and
     * right are only read. Nothing happens unless all three stacks are non-empty and output holds
     * the same item as left.
     */
    public static boolean applyAnvilOvercap(ItemStack left, ItemStack right, ItemStack output) {
        if (ForgeCompatStacks.isEmpty(left) || ForgeCompatStacks.isEmpty(right) || ForgeCompatStacks.isEmpty(output)) return false;
        // Require a Lapis trim on the left input or on the output.
        boolean lapisCarrier = ForgeTrimUtils.hasLapisTrim(left) || ForgeTrimUtils.hasLapisTrim(output);
        if (!lapisCarrier) return false;
        if (!sameStackType(left, output)) return false;

        ItemEnchantments rightNorm = ForgeCompatDataComponents.getEnchantments(right);
        ItemEnchantments rightStored = ForgeCompatDataComponents.getStoredEnchantments(right);
        ItemEnchantments rightAll = getAllEnchantmentsCompat(right);

        ItemEnchantments leftNorm = ForgeCompatDataComponents.getEnchantments(left);
        ItemEnchantments leftStored = ForgeCompatDataComponents.getStoredEnchantments(left);
        ItemEnchantments leftAll = getAllEnchantmentsCompat(left);

        ItemEnchantments outNorm = ForgeCompatDataComponents.getEnchantments(output);
        ItemEnchantments outStored = ForgeCompatDataComponents.getStoredEnchantments(output);
        ItemEnchantments outAll = getAllEnchantmentsCompat(output);

        // Missing sets become an empty set so the level lookups below treat every source alike.
        ItemEnchantments emptyEnch = ForgeCompatDataComponents.emptyEnchantments();
        if (leftNorm == null) leftNorm = emptyEnch;
        if (leftStored == null) leftStored = emptyEnch;
        if (leftAll == null) leftAll = emptyEnch;

        if (rightNorm == null) rightNorm = emptyEnch;
        if (rightStored == null) rightStored = emptyEnch;
        if (rightAll == null) rightAll = emptyEnch;

        if (outNorm == null) outNorm = emptyEnch;
        if (outStored == null) outStored = emptyEnch;
        if (outAll == null) outAll = emptyEnch;

        if (leftNorm == null || leftStored == null || leftAll == null
                || rightNorm == null || rightStored == null || rightAll == null
                || outNorm == null || outStored == null || outAll == null) return false;

        Object mutableNorm = ForgeCompatEnchantments.mutableFrom(outNorm);
        Object mutableStored = ForgeCompatEnchantments.mutableFrom(outStored);
        if (mutableNorm == null || mutableStored == null) return false;

        // Only enchantments already on the output are candidates; the map keeps the first holder
        // seen per key, so one from the normal set is preferred over the stored one.
        Map<String, Holder<Enchantment>> keys = holdersByStableKey(outNorm, outStored, outAll);
        boolean changedNorm = false;
        boolean changedStored = false;

        if (keys.isEmpty()) return false;

        for (Map.Entry<String, Holder<Enchantment>> entry : keys.entrySet()) {
            String enchId = entry.getKey();
            Holder<Enchantment> holder = entry.getValue();
            int levelLeft = getLevelForEnchantId(enchId, leftNorm, leftStored, leftAll);
            int levelRight = getLevelForEnchantId(enchId, rightNorm, rightStored, rightAll);
            int levelOutNorm = getLevelForEnchantId(enchId, outNorm, outAll);
            int levelOutStored = getLevelForEnchantId(enchId, outStored);
            // base is the highest reading of this enchantment, and the next check demands that
            // both inputs reach it. Example: left 4, right 4, output 4 gives base 4 and raises the
            // output to 5; left 4 with right 3 is skipped; base 1 is skipped, so level-1
            // enchantments never grow here.
            int base = Math.max(Math.max(levelLeft, levelRight), Math.max(levelOutNorm, levelOutStored));
            if (base <= 1) continue;
            if (levelLeft < base || levelRight < base) continue;

            // Normal and stored sets are raised independently, each only where it already holds
            // exactly base; a set below base or without the enchantment is left alone.
            if (levelOutNorm == base) {
                ForgeCompatEnchantments.mutableSet(mutableNorm, holder, base + 1);
                changedNorm = true;
            }
            if (levelOutStored == base) {
                ForgeCompatEnchantments.mutableSet(mutableStored, holder, base + 1);
                changedStored = true;
            }
        }

        if (!changedNorm && !changedStored) return false;
        // Each set is written back only if it changed.
        if (changedNorm) ForgeCompatDataComponents.setEnchantments(output, ForgeCompatEnchantments.toImmutable(mutableNorm, outNorm));
        if (changedStored) ForgeCompatDataComponents.setStoredEnchantments(output, ForgeCompatEnchantments.toImmutable(mutableStored, outStored));
        return true;
    }

    /**
     * Returns the highest level of the given id across the stack's normal, stored and combined
     * enchantments, or 0 for a null or empty id, an empty stack, or no match.
     */
    public static int levelForEnchantIdOnStack(String enchId, ItemStack stack) {
        if (enchId == null || enchId.isEmpty() || ForgeCompatStacks.isEmpty(stack)) return 0;
        ItemEnchantments normal = ForgeCompatDataComponents.getEnchantments(stack);
        ItemEnchantments stored = ForgeCompatDataComponents.getStoredEnchantments(stack);
        ItemEnchantments all = getAllEnchantmentsCompat(stack);
        int direct = getLevelForEnchantId(enchId, normal, stored, all);
        if (direct > 0) return direct;
        // Fall back to a path-based match on the stable keys.
        String path = enchId.contains(":") ? enchId.substring(enchId.indexOf(':') + 1) : enchId;
        // The lookarounds require a non-word character or string edge on both sides, so path
        // "sharp" does not match inside "sharp_edge", since underscore counts as a word character.
        Pattern wholePath = Pattern.compile("(?<!\\w)" + Pattern.quote(path) + "(?!\\w)");
        int best = 0;
        Map<String, Holder<Enchantment>> map = holdersByStableKey(normal, stored, all);
        for (var e : map.entrySet()) {
            String k = e.getKey();
            if (k == null) continue;
            if (!(k.equals(enchId) || k.endsWith(":" + path) || wholePath.matcher(k).find())) continue;
            // The level is read by the matched key, and the best over all matching keys is kept.
            int lvl = getLevelForEnchantId(k, normal, stored, all);
            if (lvl > best) best = lvl;
        }
        return best;
    }

    /**
     * Tries m_203334_ first, then any public no-argument method whose return type is Enchantment
     * or a subtype, returning the first Enchantment it yields. Exceptions are swallowed, and one
     * throwing method ends the reflective search, so null is the result for anything unresolved.
     */
    private static Enchantment getEnchantmentFromHolderCompat(Holder<Enchantment> holder) {
        if (holder == null) return null;
        try {
            Enchantment value = holder.m_203334_();
            if (value != null) return value;
        } catch (Throwable ignored) {}
        try {
            for (Method m : holder.getClass().getMethods()) {
                if (m.getParameterCount() != 0) continue;
                if (!Enchantment.class.isAssignableFrom(m.getReturnType())) continue;
                m.setAccessible(true);
                Object o = m.invoke(holder);
                if (o instanceof Enchantment e) return e;
            }
        } catch (Throwable ignored) {}
        return null;
    }

    private static int getLevelFromSources(Holder<Enchantment> holder, ItemEnchantments... sources) {
        if (holder == null || sources == null || sources.length == 0) return 0;
        int max = 0;
        for (ItemEnchantments src : sources) {
            int lvl = ForgeCompatEnchantments.getLevel(src, holder);
            if (lvl > max) max = lvl;
        }
        return max;
    }

    /**
     * Builds an insertion-ordered map from stable key to holder across the sources in the order
     * given; putIfAbsent keeps the first holder for a repeated key, and holders with a null or
     * empty key are dropped.
     */
    private static Map<String, Holder<Enchantment>> holdersByStableKey(ItemEnchantments... sources) {
        Map<String, Holder<Enchantment>> out = new LinkedHashMap<>();
        if (sources == null || sources.length == 0) return out;
        for (ItemEnchantments src : sources) {
            for (Holder<Enchantment> key : ForgeCompatEnchantments.keySet(src)) {
                String k = enchantStableKey(key);
                if (k == null || k.isEmpty()) continue;
                out.putIfAbsent(k, key);
            }
        }
        return out;
    }

    /**
     * Compares stable keys rather than holders, so the caller needs only the id; returns the
     * highest level among holders whose key equals enchId across all sources, or 0.
     */
    private static int getLevelForEnchantId(String enchId, ItemEnchantments... sources) {
        if (enchId == null || enchId.isEmpty() || sources == null || sources.length == 0) return 0;
        int max = 0;
        for (ItemEnchantments src : sources) {
            for (Holder<Enchantment> active : ForgeCompatEnchantments.keySet(src)) {
                String key = enchantStableKey(active);
                if (!enchId.equals(key)) continue;
                int lvl = ForgeCompatEnchantments.getLevel(src, active);
                if (lvl > max) max = lvl;
            }
        }
        return max;
    }

    /**
     * Fallback order is the reflective key text, then the string form of the resolved enchantment,
     * then the holder's own string form; null only when all are empty. An enchantment matches
     * across stacks only when both produce the same text.
     */
    private static String enchantStableKey(Holder<Enchantment> holder) {
        if (holder == null) return null;
        String k = extractHolderKeyReflective(holder);
        if (k != null && !k.isEmpty()) return k;
        Enchantment e = getEnchantmentFromHolderCompat(holder);
        if (e != null) {
            String s = String.valueOf(e);
            if (!s.isEmpty()) return s;
        }
        String os = String.valueOf(holder);
        if (!os.isEmpty()) return os;
        return null;
    }

    /**
     * Invokes public no-argument methods whose lowercased name contains "unwrap" or "key" or
     * starts with "m_", and returns the first result whose text contains "minecraft:", cut from
     * there to the next ']', else '}', else the end. Example: "Key[minecraft:foo]" yields
     * "minecraft:foo". Keys without that namespace yield null; getMethods order is unspecified,
     * and any throw ends the whole search.
     */
    private static String extractHolderKeyReflective(Object holder) {
        if (holder == null) return null;
        try {
            for (Method m : holder.getClass().getMethods()) {
                if (m.getParameterCount() != 0) continue;
                String n = m.getName().toLowerCase();
                if (!(n.contains("unwrap") || n.contains("key") || n.startsWith("m_"))) continue;
                m.setAccessible(true);
                Object out = m.invoke(holder);
                if (out == null) continue;
                String s = String.valueOf(out);
                if (s.contains("minecraft:")) {
                    int i = s.indexOf("minecraft:");
                    int end = s.indexOf(']', i);
                    if (end < 0) end = s.indexOf('}', i);
                    if (end < 0) end = s.length();
                    return s.substring(i, end).trim();
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Tries three sources in turn: a public no-argument method of the stack returning
     * ItemEnchantments, then EnchantmentHelper.m_324152_, then any static one-argument
     * EnchantmentHelper method taking a type related to the stack's class and returning
     * ItemEnchantments; otherwise it returns emptyEnchantments().
     */
    private static ItemEnchantments getAllEnchantmentsCompat(ItemStack stack) {
        if (ForgeCompatStacks.isEmpty(stack)) return ForgeCompatDataComponents.emptyEnchantments();
        try {
            for (Method m : stack.getClass().getMethods()) {
                if (m.getParameterCount() != 0) continue;
                if (!ItemEnchantments.class.isAssignableFrom(m.getReturnType())) continue;
                // A try per method, so one failing method moves on to the next candidate instead
                // of ending the scan.
                try {
                    m.setAccessible(true);
                    Object out = m.invoke(stack);
                    if (out instanceof ItemEnchantments ie) return ie;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}

        try {
            ItemEnchantments all = EnchantmentHelper.m_324152_(stack);
            if (all != null) return all;
        } catch (Throwable ignored) {}

        try {
            for (Method m : EnchantmentHelper.class.getMethods()) {
                if (!Modifier.isStatic(m.getModifiers())) continue;
                if (m.getParameterCount() != 1) continue;
                // Accepts a parameter type that is either a supertype or a subtype of the stack's
                // class.
                if (!(m.getParameterTypes()[0].isAssignableFrom(stack.getClass()) || stack.getClass().isAssignableFrom(m.getParameterTypes()[0]))) continue;
                if (!ItemEnchantments.class.isAssignableFrom(m.getReturnType())) continue;
                try {
                    m.setAccessible(true);
                    Object out = m.invoke(null, stack);
                    if (out instanceof ItemEnchantments ie) return ie;
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        return ForgeCompatDataComponents.emptyEnchantments();
    }

    /**
     * Compares item references with ==, so stacks match when they hold the same item whatever
     * their count or components; any failure counts as different.
     */
    private static boolean sameStackType(ItemStack a, ItemStack b) {
        if (ForgeCompatStacks.isEmpty(a) || ForgeCompatStacks.isEmpty(b)) return false;
        try { return ForgeCompatStacks.getItem(a) == ForgeCompatStacks.getItem(b); } catch (Throwable ignored) { return false; }
    }
}
