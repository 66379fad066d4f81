/*
 * After AnvilMenu computes its result, lets ForgeLapisEnchantHandler adjust the output using both
 * input stacks. The input and result containers are found by slot count (2 and 1), not by field,
 * and their methods are reached reflectively by trying several names. The output is written back
 * and marked changed only when the handler reports an overcap change or a clamp. Every step
 * swallows exceptions, so any failed lookup leaves the computed result as it was.
 */
package com.example.supertrims.mixin;

import com.example.supertrims.ForgeCompatStacks;
import com.example.supertrims.ForgeLapisEnchantHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AnvilMenu.class)
public abstract class AnvilLapisOvercapMixin {
    /**
     * Runs at TAIL so it sees the output that createResult has already placed in the result slot.
     */
    @Inject(method = "createResult", at = @At("TAIL"))
    private void supertrims$applyLapisOvercapToComputedResult(CallbackInfo ci) {
        try {
            AnvilMenu self = (AnvilMenu) (Object) this;
            // The first field found holding a container of the right size is used, walking from
            // the runtime class up through its superclasses.
            Object inputContainer = findContainerBySizeCompat(self, 2);
            Object resultContainer = findContainerBySizeCompat(self, 1);
            if (inputContainer == null || resultContainer == null) {
                return;
            }

            ItemStack left = getContainerItemCompat(inputContainer, 0);
            ItemStack right = getContainerItemCompat(inputContainer, 1);
            ItemStack output = getContainerItemCompat(resultContainer, 0);

            // If either input slot or the output is empty, there is nothing to adjust.
            if (ForgeCompatStacks.isEmpty(left) || ForgeCompatStacks.isEmpty(right) || ForgeCompatStacks.isEmpty(output)) {
                return;
            }

            // Both calls always run, so the caps are enforced on the output even when the overcap
            // step changed nothing.
            boolean changed = ForgeLapisEnchantHandler.applyAnvilOvercap(left, right, output);
            boolean clamped = ForgeLapisEnchantHandler.enforceCaps(output);
            if (!changed && !clamped) {
                return;
            }

            setContainerItemCompat(resultContainer, 0, output);
            setContainerChangedCompat(resultContainer);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the first non-null field value whose reported size equals expectedSize, or null.
     * Values whose size cannot be read report -1, which never matches a positive size.
     */
    private static Object findContainerBySizeCompat(Object owner, int expectedSize) {
        if (owner == null || expectedSize <= 0) {
            return null;
        }
        try {
            for (Class<?> cursor = owner.getClass(); cursor != null; cursor = cursor.getSuperclass()) {
                for (Field field : cursor.getDeclaredFields()) {
                    field.setAccessible(true);
                    Object value = field.get(owner);
                    if (value == null) {
                        continue;
                    }
                    int size = getContainerSizeCompat(value);
                    if (size == expectedSize) {
                        return value;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static int getContainerSizeCompat(Object container) {
        if (container == null) {
            return -1;
        }
        try {
            // Each name is tried in turn, and the first numeric result wins. A name that is
            // missing or throws moves on to the next, and -1 means none worked.
            for (String name : new String[]{"getContainerSize", "size", "m_6643_"}) {
                try {
                    Method m = container.getClass().getMethod(name);
                    m.setAccessible(true);
                    Object out = m.invoke(container);
                    if (out instanceof Number n) {
                        return n.intValue();
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
        return -1;
    }

    private static ItemStack getContainerItemCompat(Object container, int slotIndex) {
        if (container == null || slotIndex < 0) {
            return null;
        }
        try {
            // Returns the first ItemStack that any of the names yields, otherwise null.
            for (String name : new String[]{"getItem", "m_8020_"}) {
                try {
                    Method m = container.getClass().getMethod(name, int.class);
                    m.setAccessible(true);
                    Object out = m.invoke(container, slotIndex);
                    if (out instanceof ItemStack stack) {
                        return stack;
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Stops after the first name that invokes without throwing. If every name fails, the slot is
     * left unchanged.
     */
    private static void setContainerItemCompat(Object container, int slotIndex, ItemStack stack) {
        if (container == null || slotIndex < 0 || stack == null) {
            return;
        }
        try {
            for (String name : new String[]{"setItem", "m_6836_"}) {
                try {
                    Method m = container.getClass().getMethod(name, int.class, ItemStack.class);
                    m.setAccessible(true);
                    m.invoke(container, slotIndex, stack);
                    return;
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Uses the same first-success order to mark the container changed.
     */
    private static void setContainerChangedCompat(Object container) {
        if (container == null) {
            return;
        }
        try {
            for (String name : new String[]{"setChanged", "setDirty", "m_6596_"}) {
                try {
                    Method m = container.getClass().getMethod(name);
                    m.setAccessible(true);
                    m.invoke(container);
                    return;
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
