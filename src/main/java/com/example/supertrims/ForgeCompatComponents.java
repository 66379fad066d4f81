/*
 * Reads and writes the armor trim data component on an ItemStack. Reads call the component getter
 * directly and fall back to reflection, while writes use reflection only. Both share one component
 * key, which is found by reflection the first time it is needed and then cached for all threads,
 * including a cached null when no key is found.
 */
package com.example.supertrims;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

public final class ForgeCompatComponents {
    /**
     * Both fields are volatile for the double-checked lookup in getTrimComponentKey. The key is
     * written before the flag, so a thread that sees the flag set also sees the key.
     */
    private static volatile Object trimComponentKey;
    private static volatile boolean trimLookupAttempted;

    private ForgeCompatComponents() {
    }

    public static ArmorTrim getTrim(ItemStack stack) {
        if (stack == null) return null;
        try {
            // The direct getter's result may be the trim itself or an Optional, and
            // unwrapArmorTrim handles both; a null result falls through to the reflective path.
            Object out = stack.m_318834_(DataComponents.f_315199_);
            ArmorTrim trim = unwrapArmorTrim(out);
            if (trim != null) return trim;
        } catch (Throwable ignored) {
        }

        Object key = getTrimComponentKey();
        if (key == null) return null;

        try {
            // The reflective fallback invokes the first matching getter with the cached key, and
            // any failure gives null rather than an exception.
            Method m = findStackGetMethod(stack.getClass(), key.getClass());
            if (m == null) return null;
            return unwrapArmorTrim(m.invoke(stack, key));
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static void setTrim(ItemStack stack, ArmorTrim trim) {
        // Does nothing if either argument is null, no key was found, or no set method matches.
        // Invocation errors are swallowed, so callers cannot tell whether the trim was written.
        if (stack == null || trim == null) return;
        Object key = getTrimComponentKey();
        if (key == null) return;
        try {
            Method m = findStackSetMethod(stack.getClass(), key.getClass());
            if (m == null) return;
            m.invoke(stack, key, trim);
        } catch (Throwable ignored) {
        }
    }

    private static Object getTrimComponentKey() {
        if (trimLookupAttempted) return trimComponentKey;
        synchronized (ForgeCompatComponents.class) {
            // Checked again inside the lock so that two threads racing past the first check
            // resolve the key only once.
            if (trimLookupAttempted) return trimComponentKey;
            trimComponentKey = resolveTrimComponentKey();
            trimLookupAttempted = true;
            return trimComponentKey;
        }
    }

    private static Object resolveTrimComponentKey() {
        // Runs three searches on DataComponents, and each returns at its first non-null value: the
        // public TRIM field, then a static DataComponentType field whose generic type names
        // ArmorTrim, then a static DataComponentType field whose lowercased name contains trim.
        try {
            Class<?> dataComponents = Class.forName("net.minecraft.core.component.DataComponents");
            // Preferred: a public field named TRIM.
            try {
                Field trim = dataComponents.getField("TRIM");
                trim.setAccessible(true);
                Object key = trim.get(null);
                if (key != null) return key;
            } catch (Throwable ignored) {
            }

            // Fallback: find by field type/generic shape mentioning ArmorTrim.
            for (Field field : dataComponents.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) continue;
                if (!field.getType().getName().contains("DataComponentType")) continue;
                // The generic type's text includes its type arguments, so a field typed
                // DataComponentType<ArmorTrim> matches here even though its raw type does not name
                // ArmorTrim.
                String generic = String.valueOf(field.getGenericType());
                if (!generic.contains("ArmorTrim")) continue;
                field.setAccessible(true);
                Object key = field.get(null);
                if (key != null) return key;
            }

            // Fallback: find by field name.
            for (Field field : dataComponents.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) continue;
                if (!field.getType().getName().contains("DataComponentType")) continue;
                if (!field.getName().toLowerCase().contains("trim")) continue;
                field.setAccessible(true);
                Object key = field.get(null);
                if (key != null) return key;
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Method findStackGetMethod(Class<?> stackClass, Class<?> keyClass) {
        // Returns the first public one-argument method whose parameter and the key's class are
        // related in either direction. Names containing remove, and methods with void or primitive
        // returns, are skipped.
        for (Method method : stackClass.getMethods()) {
            if (method.getParameterCount() != 1) continue;
            Class<?> param = method.getParameterTypes()[0];
            if (!(param.isAssignableFrom(keyClass) || keyClass.isAssignableFrom(param))) continue;
            String name = method.getName().toLowerCase();
            if (name.contains("remove") || method.getReturnType() == Void.TYPE || method.getReturnType().isPrimitive()) {
                continue;
            }
            method.setAccessible(true);
            return method;
        }
        return null;
    }

    private static ArmorTrim unwrapArmorTrim(Object value) {
        if (value instanceof ArmorTrim trim) return trim;
        // An empty Optional, null, or any other type gives null.
        if (value instanceof Optional<?> optional && optional.isPresent()) {
            Object inner = optional.get();
            if (inner instanceof ArmorTrim innerTrim) return innerTrim;
        }
        return null;
    }

    private static Method findStackSetMethod(Class<?> stackClass, Class<?> keyClass) {
        // Picks the first public method named set with two parameters whose first is related to
        // the key class in either direction. The second parameter's type is not checked, so invoke
        // throws, and the error is swallowed, if that parameter cannot take the trim.
        for (Method method : stackClass.getMethods()) {
            if (!"set".equals(method.getName())) continue;
            if (method.getParameterCount() != 2) continue;
            Class<?> param = method.getParameterTypes()[0];
            if (!(param.isAssignableFrom(keyClass) || keyClass.isAssignableFrom(param))) continue;
            method.setAccessible(true);
            return method;
        }
        return null;
    }
}
