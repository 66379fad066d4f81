/*
 * Reads an entity's equipped item through reflection, using a public method that takes an
 * EquipmentSlot and returns an ItemStack. The lookup runs once, and its result, found or not, is
 * reused for every later call.
 */
package com.example.supertrims;

import java.lang.reflect.Method;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class ForgeCompatAccess {
    private static Method getItemBySlotMethod;
    private static boolean getItemBySlotResolved;

    private ForgeCompatAccess() {
    }

    public static ItemStack getItemBySlot(LivingEntity entity, EquipmentSlot slot) {
        // Null arguments, a missing method, a non-ItemStack result and any thrown error all yield
        // ItemStack.f_41583_.
        if (entity == null || slot == null) return ItemStack.f_41583_;
        try {
            Method method = resolveGetItemBySlot(entity.getClass());
            if (method == null) return ItemStack.f_41583_;
            Object value = method.invoke(entity, slot);
            return value instanceof ItemStack stack ? stack : ItemStack.f_41583_;
        } catch (Throwable ignored) {
            return ItemStack.f_41583_;
        }
    }

    private static synchronized Method resolveGetItemBySlot(Class<?> entityType) {
        // Only the class of the first entity passed decides the cached method. The flag is set
        // before searching, so a search that finds nothing is never retried.
        if (getItemBySlotResolved) return getItemBySlotMethod;
        getItemBySlotResolved = true;

        for (Method method : entityType.getMethods()) {
            if (method.getParameterCount() != 1) continue;
            if (method.getParameterTypes()[0] != EquipmentSlot.class) continue;
            if (!ItemStack.class.isAssignableFrom(method.getReturnType())) continue;
            getItemBySlotMethod = method;
            getItemBySlotMethod.setAccessible(true);
            return getItemBySlotMethod;
        }
        return null;
    }
}
