/*
 * Keeps a damageable stack's max durability at three times its item's default max while it has an
 * iron trim, and returns it to the default otherwise. Both directions rescale damage so the
 * fraction of durability left stays the same, then write the new max and the new damage. Each
 * stack accessor tries a direct call and then a reflective lookup by name. On total failure it
 * gives 0 or false, and callers treat a max of 0 as a reason to change nothing.
 */
package com.example.supertrims;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemStack;

public final class ForgeIronDurabilityHandler {
	private ForgeIronDurabilityHandler() {
	}

	/**
	 * The caller supplies hasIronTrim. True delegates to enforce, which checks for the trim again
	 * through ForgeTrimUtils, and false resets to the base max.
	 */
	public static void enforceForMaterial(ItemStack stack, boolean hasIronTrim) {
		if (ForgeCompatStacks.isEmpty(stack)) {
			return;
		}
		if (!isDamageableItem(stack)) {
			return;
		}
		if (hasIronTrim) {
			enforce(stack);
			return;
		}
		normalizeToBaseMax(stack);
	}

	public static void enforce(ItemStack stack) {
		if (ForgeCompatStacks.isEmpty(stack)) {
			return;
		}

		if (!isDamageableItem(stack)) {
			return;
		}

		if (!ForgeTrimUtils.hasIronTrim(stack)) {
			return;
		}

		// The base max is read from the item's default instance, so an already tripled stack max
		// does not compound.
		int baseMax = getBaseMaxDamage(stack);
		if (baseMax <= 0) {
			return;
		}

		int currentMax = getStackMaxDamage(stack);
		int currentDamage = getStackDamageValue(stack);
		if (currentMax <= 0) {
			return;
		}

		// Scale damage by the remaining-durability ratio rather than by raw damage.
		int currentRemaining = Math.max(0, currentMax - currentDamage);
		int targetMax = baseMax * 3;
		// Returning early when already at triple max makes repeated calls leave damage untouched.
		if (currentMax == targetMax) {
			return;
		}
		// Example: base 250, current max 250, damage 50 gives remaining 200 and ratio 0.8. The
		// target max is 750, target remaining 600 and target damage 150.
		double remainingRatio = Math.min(1.0, Math.max(0.0, currentRemaining / (double) currentMax));

		// Rounding can land anywhere in 0 to targetMax, and the clamps keep damage within 0 and
		// the new max.
		int targetRemaining = Math.max(0, Math.min(targetMax, (int) Math.round(targetMax * remainingRatio)));
		int targetDamage = Math.max(0, targetMax - targetRemaining);

		ForgeCompatDataComponents.setMaxDamage(stack, targetMax);
		setStackDamageValue(stack, Math.min(targetDamage, targetMax));
	}

	/**
	 * This is the inverse of enforce. For example, max 750 with damage 150 gives ratio 0.8, and
	 * base 250 then gives remaining 200 and damage 50.
	 */
	private static void normalizeToBaseMax(ItemStack stack) {
		int baseMax = getBaseMaxDamage(stack);
		if (baseMax <= 0) {
			return;
		}

		int currentMax = getStackMaxDamage(stack);
		int currentDamage = getStackDamageValue(stack);
		if (currentMax <= 0) {
			return;
		}

		// Already at the base maximum.
		if (currentMax == baseMax) {
			return;
		}
		// Preserve remaining ratio instead of raw damage.
		int currentRemaining = Math.max(0, currentMax - currentDamage);
		double remainingRatio = Math.min(1.0, Math.max(0.0, currentRemaining / (double) currentMax));
		int targetRemaining = Math.max(0, Math.min(baseMax, (int) Math.round(baseMax * remainingRatio)));
		int targetDamage = Math.max(0, baseMax - targetRemaining);
		ForgeCompatDataComponents.setMaxDamage(stack, baseMax);
		setStackDamageValue(stack, Math.min(targetDamage, baseMax));
	}

	/**
	 * Returns false if every lookup fails, so both public methods leave the stack unchanged.
	 */
	private static boolean isDamageableItem(ItemStack stack) {
		try {
			return stack.m_41763_();
		} catch (Throwable ignored) {
		}
		try {
			Method method = stack.getClass().getMethod("isDamageableItem");
			method.setAccessible(true);
			Object out = method.invoke(stack);
			if (out instanceof Boolean b) {
				return b;
			}
		} catch (Throwable ignored) {
		}
		try {
			Method method = stack.getClass().getMethod("m_41763_");
			method.setAccessible(true);
			Object out = method.invoke(stack);
			return out instanceof Boolean b ? b : false;
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Falls back to the stack's own current max when the item or its default instance cannot be
	 * reached, or when the default reports 0.
	 */
	private static int getBaseMaxDamage(ItemStack stack) {
		try {
			return stack.m_41720_().m_7968_().m_41776_();
		} catch (Throwable ignored) {
		}
		try {
			Method getItem = findNoArgMethod(stack.getClass(), "getItem", "m_41720_");
			if (getItem == null) {
				return getStackMaxDamage(stack);
			}
			Object item = getItem.invoke(stack);
			if (item == null) {
				return getStackMaxDamage(stack);
			}

			Method getDefaultStack = findNoArgMethod(item.getClass(), "getDefaultInstance", "m_41464_");
			if (getDefaultStack == null) {
				return getStackMaxDamage(stack);
			}
			Object defaultStack = getDefaultStack.invoke(item);
			if (defaultStack instanceof ItemStack baseStack) {
				int max = getStackMaxDamage(baseStack);
				return max > 0 ? max : getStackMaxDamage(stack);
			}
		} catch (Throwable ignored) {
		}
		return getStackMaxDamage(stack);
	}

	/**
	 * Returns 0 on failure, and callers read that as nothing to do.
	 */
	private static int getStackMaxDamage(ItemStack stack) {
		try {
			return stack.m_41776_();
		} catch (Throwable ignored) {
		}
		try {
			Method m = findNoArgMethod(stack.getClass(), "getMaxDamage", "m_41776_");
			if (m == null) {
				return 0;
			}
			Object out = m.invoke(stack);
			return out instanceof Number n ? n.intValue() : 0;
		} catch (Throwable ignored) {
			return 0;
		}
	}

	private static int getStackDamageValue(ItemStack stack) {
		try {
			return stack.m_41773_();
		} catch (Throwable ignored) {
		}
		try {
			Method m = findNoArgMethod(stack.getClass(), "getDamageValue", "getDamage", "m_41773_");
			if (m == null) {
				return 0;
			}
			Object out = m.invoke(stack);
			return out instanceof Number n ? n.intValue() : 0;
		} catch (Throwable ignored) {
			return 0;
		}
	}

	/**
	 * Tries each setter name in turn and stops at the first that succeeds. If none succeeds,
	 * damage is left unchanged.
	 */
	private static void setStackDamageValue(ItemStack stack, int value) {
		try {
			stack.m_41721_(value);
			return;
		} catch (Throwable ignored) {
		}
		try {
			for (String name : new String[]{"setDamageValue", "setDamage", "m_41764_"}) {
				try {
					Method m = stack.getClass().getMethod(name, int.class);
					m.setAccessible(true);
					m.invoke(stack, value);
					return;
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Returns the first name that resolves to a public no-arg method, already made accessible, or
	 * null if none resolves.
	 */
	private static Method findNoArgMethod(Class<?> type, String... names) {
		for (String name : names) {
			try {
				Method m = type.getMethod(name);
				m.setAccessible(true);
				return m;
			} catch (Throwable ignored) {
			}
		}
		return null;
	}
}
