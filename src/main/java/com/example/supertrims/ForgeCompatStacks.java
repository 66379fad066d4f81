/*
 * Reads an ItemStack's emptiness, count and item through reflectively found methods. Each method
 * is looked up once under a class-level lock and kept in a static field. A lookup matches on
 * parameter count, return type and a short list of accepted names, and searches the class of the
 * first stack passed in. Failures give true from isEmpty only when the count is unreadable or not
 * positive, 0 from getCount and null from getItem.
 */
package com.example.supertrims;

import java.lang.reflect.Method;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ForgeCompatStacks {
    /**
     * Each Method field is paired with a resolved flag, so a lookup that found nothing is not
     * repeated.
     */
    private static Method isEmptyMethod;
    private static boolean isEmptyResolved;

    private static Method getCountMethod;
    private static boolean getCountResolved;

    private static Method getItemMethod;
    private static boolean getItemResolved;

    private ForgeCompatStacks() {
    }

    /**
     * Uses the found method when it returns a Boolean. Otherwise it treats a count of zero or less
     * as empty, so a stack whose count can't be read also counts as empty, because getCount
     * returns 0 then.
     */
    public static boolean isEmpty(ItemStack stack) {
        if (stack == null) {
            return true;
        }
        try {
            Method method = resolveIsEmpty(stack.getClass());
            if (method != null) {
                Object result = method.invoke(stack);
                if (result instanceof Boolean empty) {
                    return empty;
                }
            }
        } catch (Throwable ignored) {
        }
        try {
            return getCount(stack) <= 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns 0 for a null stack, when no count method was found, or on any failure. Any of these
     * makes the stack look empty to isEmpty.
     */
    public static int getCount(ItemStack stack) {
        if (stack == null) {
            return 0;
        }
        try {
            Method method = resolveGetCount(stack.getClass());
            if (method == null) {
                return 0;
            }
            Object result = method.invoke(stack);
            if (result instanceof Integer count) {
                return count;
            }
            return 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Returns null for a null stack, when no matching accessor was found, or when invoking it
     * fails.
     */
    public static Item getItem(ItemStack stack) {
        if (stack == null) {
            return null;
        }
        try {
            Method method = resolveGetItem(stack.getClass());
            if (method == null) {
                return null;
            }
            Object result = method.invoke(stack);
            if (result instanceof Item item) {
                return item;
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    // Lookups are attempted once; a failed lookup stays cached as null.
    private static synchronized Method resolveIsEmpty(Class<?> type) {
        if (isEmptyResolved) {
            return isEmptyMethod;
        }
        isEmptyResolved = true;
        for (Method method : type.getMethods()) {
            if (method.getParameterCount() != 0) {
                continue;
            }
            if (method.getReturnType() != boolean.class) {
                continue;
            }
            if ("isEmpty".equals(method.getName()) || "m_41619_".equals(method.getName())) {
                isEmptyMethod = method;
                isEmptyMethod.setAccessible(true);
                return isEmptyMethod;
            }
        }
        return null;
    }

    /**
     * Accepts only a primitive int return type and one of three names. The Integer that invoke
     * returns is unboxed in getCount.
     */
    private static synchronized Method resolveGetCount(Class<?> type) {
        if (getCountResolved) {
            return getCountMethod;
        }
        getCountResolved = true;
        for (Method method : type.getMethods()) {
            if (method.getParameterCount() != 0) {
                continue;
            }
            if (method.getReturnType() != int.class) {
                continue;
            }
            String name = method.getName();
            if ("getCount".equals(name) || "m_41613_".equals(name) || "m_41770_".equals(name)) {
                getCountMethod = method;
                getCountMethod.setAccessible(true);
                return getCountMethod;
            }
        }
        return null;
    }

    /**
     * The return type may be Item or any subclass. The first listed method with one of the four
     * accepted names wins.
     */
    private static synchronized Method resolveGetItem(Class<?> type) {
        if (getItemResolved) {
            return getItemMethod;
        }
        getItemResolved = true;
        for (Method method : type.getMethods()) {
            if (method.getParameterCount() != 0) {
                continue;
            }
            if (!Item.class.isAssignableFrom(method.getReturnType())) {
                continue;
            }
            String name = method.getName();
            if ("getItem".equals(name) || "m_41720_".equals(name) || "m_41611_".equals(name) || "m_319583_".equals(name)) {
                getItemMethod = method;
                getItemMethod.setAccessible(true);
                return getItemMethod;
            }
        }
        return null;
    }
}
