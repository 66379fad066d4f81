/*
 * Reads and edits ItemEnchantments values by calling the named members directly first and, when
 * those throw, by reflectively searching the object's public methods or fields. keySet and
 * getLevel read enchantment holders and their levels. mutableFrom, mutableSet and toImmutable form
 * the write path: a caller copies a value into an ItemEnchantments.Mutable, sets levels on it,
 * then turns it back into an immutable value. Mutable objects are passed around as Object.
 * Failures are swallowed and replaced by an empty set, zero, null or the supplied fallback.
 */
package com.example.supertrims;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ForgeCompatEnchantments {
    private ForgeCompatEnchantments() {
    }

    /**
     * Returns a new HashSet of holders, or an immutable empty set when the argument is null or no
     * strategy produces anything. The strategies run in order: the direct m_324420_ call, a
     * zero-argument Set-returning method with key or entry in its name, the keys of any
     * zero-argument Map-returning method, then non-static Map fields up the class hierarchy. An
     * empty result moves on to the next strategy, so a value with no enchantments runs through all
     * of them.
     */
    public static Set<Holder<Enchantment>> keySet(ItemEnchantments enchants) {
        if (enchants == null) {
            return Collections.emptySet();
        }
        Set<Holder<Enchantment>> out = new HashSet<>();

        try {
            for (Object key : enchants.m_324420_()) {
                // Elements may be holders or map entries. asHolder unwraps either and drops
                // anything else.
                Holder<Enchantment> holder = asHolder(key);
                if (holder != null) {
                    out.add(holder);
                }
            }
            if (!out.isEmpty()) {
                return out;
            }
        } catch (Throwable ignored) {
        }

        try {
            for (Method method : enchants.getClass().getMethods()) {
                if (method.getParameterCount() != 0 || !Set.class.isAssignableFrom(method.getReturnType())) {
                    continue;
                }
                String name = method.getName().toLowerCase();
                // Accepts names such as keyset or entryset. Entry sets work because asHolder takes
                // the key of each entry.
                if (!name.contains("key") && !name.contains("entry")) {
                    continue;
                }
                method.setAccessible(true);
                Object reflected = method.invoke(enchants);
                if (reflected instanceof Set<?> set) {
                    Set<Holder<Enchantment>> normalized = normalizeKeySet(set);
                    if (!normalized.isEmpty()) {
                        return normalized;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        try {
            for (Method method : enchants.getClass().getMethods()) {
                if (method.getParameterCount() != 0 || !Map.class.isAssignableFrom(method.getReturnType())) {
                    continue;
                }
                method.setAccessible(true);
                Object reflected = method.invoke(enchants);
                // Empty maps are skipped so another method can be tried. Map values are never
                // read, only the keys.
                if (reflected instanceof Map<?, ?> map && !map.isEmpty()) {
                    Set<Holder<Enchantment>> normalized = normalizeKeySet(map.keySet());
                    if (!normalized.isEmpty()) {
                        return normalized;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        try {
            // Walks superclasses too, because getDeclaredFields reports only fields declared on
            // the class itself.
            Class<?> cursor = enchants.getClass();
            while (cursor != null) {
                for (Field field : cursor.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || !Map.class.isAssignableFrom(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object reflected = field.get(enchants);
                    if (!(reflected instanceof Map<?, ?> map) || map.isEmpty()) {
                        continue;
                    }
                    Set<Holder<Enchantment>> normalized = normalizeKeySet(map.keySet());
                    if (!normalized.isEmpty()) {
                        return normalized;
                    }
                }
                cursor = cursor.getSuperclass();
            }
        } catch (Throwable ignored) {
        }

        return Collections.emptySet();
    }

    /**
     * Builds a fresh set from any iterable, dropping elements that asHolder can't convert.
     */
    @SuppressWarnings("unchecked")
    private static Set<Holder<Enchantment>> normalizeKeySet(Iterable<?> raw) {
        if (raw == null) {
            return Collections.emptySet();
        }
        Set<Holder<Enchantment>> out = new HashSet<>();
        for (Object element : raw) {
            Holder<Enchantment> holder = asHolder(element);
            if (holder != null) {
                out.add(holder);
            }
        }
        return out;
    }

    // Any holder is accepted as-is; map entries are unwrapped to their key.
    @SuppressWarnings("unchecked")
    private static Holder<Enchantment> asHolder(Object value) {
        if (value == null) {
            return null;
        }
        // Unchecked cast: the holder's content type is not verified.
        if (value instanceof Holder<?> holder) {
            return (Holder<Enchantment>) holder;
        }
        if (value instanceof Map.Entry<?, ?> entry) {
            return asHolder(entry.getKey());
        }
        return null;
    }

    /**
     * Returns the level for the holder, or 0 when either argument is null or no lookup succeeds.
     * The fallback invokes the first public one-parameter method that returns int or Integer and
     * whose parameter type is compatible with the holder, without checking its name.
     */
    public static int getLevel(ItemEnchantments enchants, Holder<Enchantment> enchantRef) {
        if (enchants == null || enchantRef == null) {
            return 0;
        }
        try {
            return enchants.m_320299_(enchantRef);
        } catch (Throwable ignored) {
        }
        try {
            for (Method method : enchants.getClass().getMethods()) {
                if (method.getParameterCount() != 1 || method.getReturnType() != int.class && method.getReturnType() != Integer.class) {
                    continue;
                }
                Class<?> param = method.getParameterTypes()[0];
                if (!param.isAssignableFrom(enchantRef.getClass()) && !enchantRef.getClass().isAssignableFrom(param)) {
                    continue;
                }
                method.setAccessible(true);
                Object out = method.invoke(enchants, enchantRef);
                if (out instanceof Number n) {
                    return n.intValue();
                }
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * Builds a Mutable copy seeded from base. The second attempt calls the same constructor
     * reflectively after making it accessible. Returns null if both attempts fail.
     */
    public static Object mutableFrom(ItemEnchantments base) {
        try {
            return new ItemEnchantments.Mutable(base);
        } catch (Throwable ignored) {
        }
        try {
            Constructor<?> ctor = ItemEnchantments.Mutable.class.getDeclaredConstructor(ItemEnchantments.class);
            ctor.setAccessible(true);
            return ctor.newInstance(base);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Sets the holder's level on a Mutable from mutableFrom. The reflective fallback calls the
     * first two-parameter method whose second parameter is int or Integer and whose first accepts
     * the holder, and does nothing if no such method exists.
     */
    public static void mutableSet(Object mutable, Holder<Enchantment> enchantRef, int level) {
        if (mutable == null || enchantRef == null) {
            return;
        }
        try {
            ((ItemEnchantments.Mutable) mutable).m_319152_(enchantRef, level);
            return;
        } catch (Throwable ignored) {
        }
        try {
            for (Method method : mutable.getClass().getMethods()) {
                if (method.getParameterCount() != 2) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if ((params[1] != int.class && params[1] != Integer.class)
                        || (!params[0].isAssignableFrom(enchantRef.getClass()) && !enchantRef.getClass().isAssignableFrom(params[0]))) {
                    continue;
                }
                method.setAccessible(true);
                method.invoke(mutable, enchantRef, level);
                return;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds the immutable result from a Mutable, falling back to the first zero-argument method
     * returning ItemEnchantments. fallback is returned for a null mutable or when nothing works,
     * so a failed edit hands back the value the caller supplied.
     */
    public static ItemEnchantments toImmutable(Object mutable, ItemEnchantments fallback) {
        if (mutable == null) {
            return fallback;
        }
        try {
            return ((ItemEnchantments.Mutable) mutable).m_321565_();
        } catch (Throwable ignored) {
        }
        try {
            for (Method method : mutable.getClass().getMethods()) {
                if (method.getParameterCount() != 0 || !ItemEnchantments.class.isAssignableFrom(method.getReturnType())) {
                    continue;
                }
                method.setAccessible(true);
                Object out = method.invoke(mutable);
                if (out instanceof ItemEnchantments ench) {
                    return ench;
                }
            }
        } catch (Throwable ignored) {
        }
        return fallback;
    }
}
