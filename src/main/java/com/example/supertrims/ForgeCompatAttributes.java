/*
 * Reads, adds and removes attribute modifiers on an AttributeInstance through reflection. It tries
 * a list of method names first, then falls back to a search by signature. All errors are
 * swallowed: the lookup returns null and the mutators return quietly. invokeByName is the shared
 * step, and a non-null result from it is how the mutators tell that a named method ran.
 */
package com.example.supertrims;

import java.lang.reflect.Method;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class ForgeCompatAttributes {
    private ForgeCompatAttributes() {
    }

    public static boolean hasModifier(AttributeInstance instance, Identifier id) {
        return getModifier(instance, id) != null;
    }

    public static AttributeModifier getModifier(AttributeInstance instance, Identifier id) {
        // Returns null for null input. Otherwise it tries getModifier and m_22111_ by name, then
        // invokes each public one-argument method that returns an AttributeModifier and accepts
        // the id, returning the first modifier produced.
        if (instance == null || id == null) {
            return null;
        }
        try {
            Object value = invokeByName(instance, AttributeModifier.class, id, "getModifier", "m_22111_");
            if (value instanceof AttributeModifier modifier) return modifier;
        } catch (Throwable ignored) {
        }
        try {
            for (Method method : instance.getClass().getMethods()) {
                if (method.getParameterCount() != 1) continue;
                if (!AttributeModifier.class.isAssignableFrom(method.getReturnType())) continue;
                Class<?> param = method.getParameterTypes()[0];
                // Keeps methods whose parameter can take this id, including ones declared with a
                // supertype of its class.
                if (!param.isAssignableFrom(id.getClass())) continue;
                method.setAccessible(true);
                Object out = method.invoke(instance, id);
                if (out instanceof AttributeModifier modifier) return modifier;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static void addPermanentModifier(AttributeInstance instance, AttributeModifier modifier) {
        if (instance == null || modifier == null) return;
        try {
            // Passing Void.class as the hint turns off the return-type check, so a named method
            // with any return type is accepted; a non-null result ends the call.
            Object out = invokeByName(instance, Void.class, modifier, "addPermanentModifier", "m_22118_");
            if (out != null) return;
        } catch (Throwable ignored) {
        }
        try {
            // Fallback: invokes once the first public one-argument method that accepts the
            // modifier and returns void or boolean.
            for (Method method : instance.getClass().getMethods()) {
                if (method.getParameterCount() != 1) continue;
                if (!method.getParameterTypes()[0].isAssignableFrom(modifier.getClass())) continue;
                if (method.getReturnType() != Void.TYPE && method.getReturnType() != Boolean.TYPE) continue;
                method.setAccessible(true);
                method.invoke(instance, modifier);
                return;
            }
        } catch (Throwable ignored) {
        }
    }

    public static void removeModifier(AttributeInstance instance, Identifier id) {
        // Tries three ways in order, stopping at the first that runs: a named method taking the
        // id, then a named method taking the existing modifier, then any public method named
        // removeModifier or m_22121_ that accepts it.
        if (instance == null || id == null) return;
        try {
            Object out = invokeByName(instance, Void.class, id, "removeModifier", "m_22120_");
            if (out != null) return;
        } catch (Throwable ignored) {
        }

        // The id is turned into its modifier because the last two attempts pass the modifier
        // object itself; if no modifier exists under this id, there is nothing to remove.
        AttributeModifier existing = getModifier(instance, id);
        if (existing == null) return;
        try {
            Object out = invokeByName(instance, Void.class, existing, "removeModifier", "m_22121_");
            if (out != null) return;
        } catch (Throwable ignored) {
        }

        try {
            for (Method method : instance.getClass().getMethods()) {
                if (method.getParameterCount() != 1) continue;
                if (!method.getParameterTypes()[0].isAssignableFrom(existing.getClass())) continue;
                if (!"removeModifier".equals(method.getName()) && !"m_22121_".equals(method.getName())) continue;
                method.setAccessible(true);
                method.invoke(instance, existing);
                return;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Tries the names in order and invokes only the first public method that has that name, one
     * parameter accepting arg and, unless the hint is Void.class, a return type matching the hint.
     * Returns null when nothing matched, and also when a matched non-void method returned null.
     * arg must be non-null because its class is read.
     */
    private static Object invokeByName(
        AttributeInstance instance,
        Class<?> returnTypeHint,
        Object arg,
        String... names
    ) throws Exception {
        for (String name : names) {
            for (Method method : instance.getClass().getMethods()) {
                if (!method.getName().equals(name)) continue;
                if (method.getParameterCount() != 1) continue;
                if (!method.getParameterTypes()[0].isAssignableFrom(arg.getClass())) continue;
                if (returnTypeHint != Void.class && !returnTypeHint.isAssignableFrom(method.getReturnType())) continue;
                method.setAccessible(true);
                Object out = method.invoke(instance, arg);
                // A void method that ran is done: report it as non-null so no fallback runs after it.
                return out == null && method.getReturnType() == Void.TYPE ? Boolean.TRUE : out;
            }
        }
        return null;
    }
}
