/*
 * Finds the material name of an armor trim as a short path string, and returns "" whenever nothing
 * can be found. It first tries a direct chain of calls on the trim. If anything is thrown, it
 * falls back to reflection: get the material holder, unwrap its key from an Optional, take the
 * identifier from the key, then read the path from that identifier. When a reflective step yields
 * nothing, the current object's string form is searched for a name in KNOWN_MATERIALS. A last
 * search runs on the trim's own string form.
 */
package com.example.supertrims;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import net.minecraft.world.item.equipment.trim.ArmorTrim;

public final class ForgeCompatTrim {
	/**
	 * extractKnownMaterial returns the first entry, in array order, that occurs anywhere in the
	 * lowercased text; for example "minecraft:gold" yields "gold".
	 */
	private static final String[] KNOWN_MATERIALS = {
			"amethyst",
			"copper",
			"diamond",
			"emerald",
			"gold",
			"iron",
			"lapis",
			"lapis_lazuli",
			"netherite",
			"quartz",
			"redstone",
			"resin"
	};

	private ForgeCompatTrim() {
	}

	/**
	 * Never returns null: a null trim and every failed lookup both give "".
	 */
	public static String getMaterialPath(ArmorTrim trim) {
		if (trim == null) {
			return "";
		}

		try {
			// A holder with no key maps to "". Catching Throwable also covers linkage errors
			// thrown when these members are absent at runtime.
			return trim.f_346454_().m_203543_()
					.map(materialKey -> materialKey.m_447358_().m_445092_())
					.orElse("");
		} catch (Throwable ignored) {
			// Fall through to reflection path below.
		}

		try {
			Object holder = getMaterialHolder(trim);
			if (holder == null) {
				return "";
			}

			Object key = getResourceKey(holder);
			if (key == null) {
				// A holder that exposes no key can still name its material in its toString, so
				// that text is searched.
				String fromHolder = extractKnownMaterial(String.valueOf(holder));
				if (!fromHolder.isEmpty()) {
					return fromHolder;
				}
				return "";
			}

			Object id = getIdentifierObject(key);
			if (id == null) {
				String fromKey = extractKnownMaterial(String.valueOf(key));
				if (!fromKey.isEmpty()) {
					return fromKey;
				}
				return "";
			}

			// A non-empty path is returned as is, with no check against KNOWN_MATERIALS.
			String path = extractPath(id);
			if (path != null && !path.isEmpty()) {
				return path;
			}

			String fromId = extractKnownMaterial(String.valueOf(id));
			if (!fromId.isEmpty()) {
				return fromId;
			}
		} catch (Throwable ignored) {
		}

		// Reached when reflection throws, or when the identifier's string form contains no known
		// name.
		String fromTrim = extractKnownMaterial(String.valueOf(trim));
		if (!fromTrim.isEmpty()) {
			return fromTrim;
		}

		return "";
	}

	/**
	 * Tries the named accessors first. It then tries any public no-arg method whose return type
	 * name contains "Holder" and whose generic signature mentions TrimMaterial. The first non-null
	 * result wins, and null means none was found.
	 */
	private static Object getMaterialHolder(ArmorTrim trim) {
		for (String name : new String[]{"material", "f_346454_"}) {
			try {
				Method m = trim.getClass().getMethod(name);
				m.setAccessible(true);
				Object out = m.invoke(trim);
				if (out != null) {
					return out;
				}
			} catch (Throwable ignored) {
			}
		}

		for (Method m : trim.getClass().getMethods()) {
			if (m.getParameterCount() != 0) {
				continue;
			}
			if (!m.getReturnType().getName().contains("Holder")) {
				continue;
			}
			Type gt = m.getGenericReturnType();
			if (!(gt instanceof ParameterizedType pt)) {
				continue;
			}
			String sig = pt.toString();
			if (!sig.contains("TrimMaterial")) {
				continue;
			}
			try {
				m.setAccessible(true);
				Object out = m.invoke(trim);
				if (out != null) {
					return out;
				}
			} catch (Throwable ignored) {
			}
		}

		return null;
	}

	/**
	 * An empty Optional from unwrapKey returns null at once, without the scan. The scan takes the
	 * first present value from any no-arg method returning an Optional, in the order getMethods
	 * lists them.
	 */
	private static Object getResourceKey(Object holder) {
		for (String name : new String[]{"unwrapKey"}) {
			try {
				Method m = holder.getClass().getMethod(name);
				m.setAccessible(true);
				Object out = m.invoke(holder);
				if (!(out instanceof Optional<?> opt)) {
					continue;
				}
				return opt.orElse(null);
			} catch (Throwable ignored) {
			}
		}

		for (Method m : holder.getClass().getMethods()) {
			if (m.getParameterCount() != 0) {
				continue;
			}
			if (!Optional.class.isAssignableFrom(m.getReturnType())) {
				continue;
			}
			try {
				m.setAccessible(true);
				Object out = m.invoke(holder);
				if (!(out instanceof Optional<?> opt) || !opt.isPresent()) {
					continue;
				}
				return opt.get();
			} catch (Throwable ignored) {
			}
		}

		return null;
	}

	/**
	 * Named accessors come first. After that, any no-arg method whose return type name contains
	 * "Identifier" or "ResourceLocation" is tried, and the first non-null result wins.
	 */
	private static Object getIdentifierObject(Object resourceKey) {
		for (String name : new String[]{"identifier", "location"}) {
			try {
				Method m = resourceKey.getClass().getMethod(name);
				m.setAccessible(true);
				Object out = m.invoke(resourceKey);
				if (out != null) {
					return out;
				}
			} catch (Throwable ignored) {
			}
		}

		for (Method m : resourceKey.getClass().getMethods()) {
			if (m.getParameterCount() != 0) {
				continue;
			}
			String rt = m.getReturnType().getName();
			if (!rt.contains("Identifier") && !rt.contains("ResourceLocation")) {
				continue;
			}
			try {
				m.setAccessible(true);
				Object out = m.invoke(resourceKey);
				if (out != null) {
					return out;
				}
			} catch (Throwable ignored) {
			}
		}

		return null;
	}

	/**
	 * The scan accepts a String only if it has no colon and is the part after ":" of the id's
	 * text; id "minecraft:gold" with result "gold" passes. The last fallback takes the text after
	 * the first colon, so "minecraft:gold" gives "gold" and "gold" or "minecraft:" comes back
	 * whole.
	 */
	private static String extractPath(Object id) {
		for (String name : new String[]{"getPath", "path"}) {
			try {
				Method m = id.getClass().getMethod(name);
				m.setAccessible(true);
				Object out = m.invoke(id);
				if (out instanceof String s) {
					return s;
				}
			} catch (Throwable ignored) {
			}
		}

		for (Method m : id.getClass().getMethods()) {
			if (m.getParameterCount() != 0) {
				continue;
			}
			if (m.getReturnType() != String.class) {
				continue;
			}
			try {
				m.setAccessible(true);
				Object out = m.invoke(id);
				if (!(out instanceof String s)) {
					continue;
				}
				if (!s.contains(":") && String.valueOf(id).endsWith(":" + s)) {
					return s;
				}
			} catch (Throwable ignored) {
			}
		}

		String full = String.valueOf(id);
		int idx = full.indexOf(':');
		if (idx >= 0 && idx + 1 < full.length()) {
			return full.substring(idx + 1);
		}
		return full;
	}

	/**
	 * The match is case-insensitive and works on substrings, so "Gold_Block" yields "gold".
	 */
	private static String extractKnownMaterial(String text) {
		if (text == null) {
			return "";
		}
		String lower = text.toLowerCase();
		for (String material : KNOWN_MATERIALS) {
			if (lower.contains(material)) {
				return material;
			}
		}
		return "";
	}
}
