/*
 * Reads and writes the enchantments, stored enchantments and max damage components of an ItemStack
 * entirely through reflection, so the same calls work whatever the component fields and stack
 * accessors are named at run time. Each public entry point first gets a component key from the
 * DataComponents class. The key is looked up lazily and cached in a volatile field under a
 * class-level lock. The entry point then searches the stack's public methods for a getter or
 * setter whose first parameter accepts that key's class, and invokes it. Every failure is
 * swallowed: reads fall back to a shared empty ItemEnchantments value, or null if none can be
 * found, and writes do nothing.
 */
package com.example.supertrims;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ForgeCompatDataComponents {
    /**
     * Cached classes, component keys and the empty value all start null and are filled on the
     * first successful lookup. A lookup that yields null is tried again on the next call.
     */
    private static volatile Class<?> dataComponentTypeClass;
    private static volatile Class<?> dataComponentsClass;
    private static volatile Object enchantmentsKey;
    private static volatile Object storedEnchantmentsKey;
    private static volatile Object maxDamageKey;
    private static volatile ItemEnchantments emptyEnchantments;

    private ForgeCompatDataComponents() {}

    /**
     * Returns the stack's enchantments component, or the empty value when the stack, the key or a
     * usable accessor is missing.
     */
    public static ItemEnchantments getEnchantments(ItemStack stack) {
        return getEnchantmentsByKey(stack, getEnchantmentsKey());
    }

    public static ItemEnchantments getStoredEnchantments(ItemStack stack) {
        return getEnchantmentsByKey(stack, getStoredEnchantmentsKey());
    }

    /**
     * A null value is ignored rather than handed to the setter, so the stack's component stays as
     * it was.
     */
    public static void setEnchantments(ItemStack stack, ItemEnchantments value) {
        if (value == null) {
            return;
        }
        setByKey(stack, getEnchantmentsKey(), value);
    }

    public static void setStoredEnchantments(ItemStack stack, ItemEnchantments value) {
        if (value == null) {
            return;
        }
        setByKey(stack, getStoredEnchantmentsKey(), value);
    }

    /**
     * The int is boxed to Integer for the reflective set call. Nothing happens if the max damage
     * key can't be resolved.
     */
    public static void setMaxDamage(ItemStack stack, int value) {
        setByKey(stack, getMaxDamageKey(), value);
    }

    /**
     * First tries a two-argument getOrDefault-style method with the empty value as the default,
     * then a one-argument getter. Any result that is not an ItemEnchantments, for example null for
     * an absent component, ends in the empty value.
     */
    private static ItemEnchantments getEnchantmentsByKey(ItemStack stack, Object key) {
        if (stack == null || key == null) {
            return emptyEnchantments();
        }
        try {
            Method getOrDefault = findGetOrDefaultMethod(stack.getClass(), key.getClass());
            ItemEnchantments empty = emptyEnchantments();
            // Without an empty value there is nothing to pass as the default, so null is returned
            // before either accessor is called.
            if (empty == null) {
                return null;
            }
            if (getOrDefault != null) {
                Object out = getOrDefault.invoke(stack, key, empty);
                if (out instanceof ItemEnchantments ench) {
                    return ench;
                }
            }
            Method get = findGetMethod(stack.getClass(), key.getClass());
            if (get == null) {
                return empty;
            }
            Object out = get.invoke(stack, key);
            if (out instanceof ItemEnchantments ench) {
                return ench;
            }
            return empty;
        } catch (Throwable ignored) {
            return emptyEnchantments();
        }
    }

    private static void setByKey(ItemStack stack, Object key, Object value) {
        if (stack == null || key == null) {
            return;
        }
        try {
            // Only a method literally named set, with a key-compatible first parameter, is used.
            // Finding none silently skips the write.
            Method set = findSetMethod(stack.getClass(), key.getClass());
            if (set == null) {
                return;
            }
            set.invoke(stack, key, value);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Double-checked lazy lookup: the unsynchronized read serves the common case, and the lock
     * keeps concurrent first calls from resolving the key twice.
     */
    private static Object getEnchantmentsKey() {
        if (enchantmentsKey != null) {
            return enchantmentsKey;
        }
        synchronized (ForgeCompatDataComponents.class) {
            if (enchantmentsKey == null) {
                enchantmentsKey = resolveKey("ENCHANTMENTS", "ItemEnchantments", false);
            }
            return enchantmentsKey;
        }
    }

    private static Object getStoredEnchantmentsKey() {
        if (storedEnchantmentsKey != null) {
            return storedEnchantmentsKey;
        }
        synchronized (ForgeCompatDataComponents.class) {
            if (storedEnchantmentsKey == null) {
                // Passing true makes the scan prefer a field whose name contains stored. That
                // keeps this key apart from the plain enchantments key, even though both
                // components hold ItemEnchantments.
                storedEnchantmentsKey = resolveKey("STORED_ENCHANTMENTS", "ItemEnchantments", true);
            }
            return storedEnchantmentsKey;
        }
    }

    private static Object getMaxDamageKey() {
        if (maxDamageKey != null) {
            return maxDamageKey;
        }
        synchronized (ForgeCompatDataComponents.class) {
            if (maxDamageKey == null) {
                // Matches component fields whose generic type text contains Integer.
                maxDamageKey = resolveKey("MAX_DAMAGE", "Integer", false);
            }
            return maxDamageKey;
        }
    }

    /**
     * Tries a public static field with the expected name first. Otherwise it scans declared static
     * component-type fields whose generic type string contains genericTypeHint. With
     * preferStoredName false, names containing stored are skipped and the first non-null match
     * wins. With it true, the first non-stored match is kept as a fallback and any stored match
     * wins. For example, ItemEnchantments fields named enchantments and stored_enchantments give
     * the second; if only enchantments exists, it is returned.
     */
    private static Object resolveKey(String preferredFieldName, String genericTypeHint, boolean preferStoredName) {
        try {
            Class<?> components = getDataComponentsClass();
            if (components == null) {
                return null;
            }

            // A missing field or a null value falls through to the scan instead of ending the
            // lookup.
            try {
                Field direct = components.getField(preferredFieldName);
                direct.setAccessible(true);
                Object key = direct.get(null);
                if (key != null) {
                    return key;
                }
            } catch (Throwable ignored) {
            }

            // Scan static component-type fields whose generic type mentions the hint;
            // the "stored" part of the field name decides which match is preferred.
            Field[] fields = components.getDeclaredFields();
            Object fallback = null;
            for (Field field : fields) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (!isDataComponentTypeField(field)) {
                    continue;
                }
                // The generic type is matched as text, such as a string ending in
                // <ItemEnchantments>, so the hint is a simple class name rather than a full type.
                String generic = String.valueOf(field.getGenericType());
                if (!generic.contains(genericTypeHint)) {
                    continue;
                }
                String name = field.getName().toLowerCase();
                boolean nameStored = name.contains("stored");
                if (preferStoredName && !nameStored) {
                    // Only the first non-stored match is kept as the fallback; later ones are
                    // ignored.
                    if (fallback == null) {
                        field.setAccessible(true);
                        fallback = field.get(null);
                    }
                    continue;
                }
                if (!preferStoredName && nameStored) {
                    continue;
                }
                field.setAccessible(true);
                Object key = field.get(null);
                if (key != null) {
                    return key;
                }
            }
            // Null when nothing matched, or when stored names were preferred and no non-stored
            // match was seen either.
            return fallback;
        } catch (Throwable ignored) {
            // Any reflection failure leaves the key unresolved. Because the key getters only keep
            // non-null results, the lookup is repeated on the next call.
            return null;
        }
    }

    /**
     * When the DataComponentType class can't be loaded, a field qualifies if its type name
     * contains that text; otherwise assignability decides.
     */
    private static boolean isDataComponentTypeField(Field field) {
        Class<?> typeClass = getDataComponentTypeClass();
        if (typeClass == null) {
            return field.getType().getName().contains("DataComponentType");
        }
        return typeClass.isAssignableFrom(field.getType());
    }

    /**
     * Loaded with Class.forName. A failed load leaves the field null, so later calls try again.
     */
    private static Class<?> getDataComponentsClass() {
        if (dataComponentsClass != null) {
            return dataComponentsClass;
        }
        try {
            dataComponentsClass = Class.forName("net.minecraft.core.component.DataComponents");
        } catch (Throwable ignored) {
        }
        return dataComponentsClass;
    }

    private static Class<?> getDataComponentTypeClass() {
        if (dataComponentTypeClass != null) {
            return dataComponentTypeClass;
        }
        try {
            dataComponentTypeClass = Class.forName("net.minecraft.core.component.DataComponentType");
        } catch (Throwable ignored) {
        }
        return dataComponentTypeClass;
    }

    /**
     * Returns the first public two-parameter method whose first parameter fits the key and whose
     * lower-cased name contains default, equals getordefault or starts with m_. Names containing
     * remove or set are excluded. The order of getMethods is unspecified, so when several methods
     * qualify, which one is chosen is not fixed.
     */
    private static Method findGetOrDefaultMethod(Class<?> stackClass, Class<?> keyClass) {
        for (Method method : stackClass.getMethods()) {
            if (method.getParameterCount() != 2) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (!isKeyCompatible(params[0], keyClass)) {
                continue;
            }
            String name = method.getName().toLowerCase();
            if (name.contains("remove") || name.contains("set")) {
                continue;
            }
            if (name.contains("default") || "getordefault".equals(name) || name.startsWith("m_")) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    /**
     * Same search for a one-parameter, non-void method whose lower-cased name contains get or
     * starts with m_, skipping names that contain remove, set or update.
     */
    private static Method findGetMethod(Class<?> stackClass, Class<?> keyClass) {
        for (Method method : stackClass.getMethods()) {
            if (method.getParameterCount() != 1) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (!isKeyCompatible(params[0], keyClass)) {
                continue;
            }
            if (method.getReturnType() == void.class) {
                continue;
            }
            String name = method.getName().toLowerCase();
            if (name.contains("remove") || name.contains("set") || name.contains("update")) {
                continue;
            }
            if (name.equals("get") || name.contains("get") || name.startsWith("m_")) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    private static Method findSetMethod(Class<?> stackClass, Class<?> keyClass) {
        for (Method method : stackClass.getMethods()) {
            if (method.getParameterCount() != 2) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (!isKeyCompatible(params[0], keyClass)) {
                continue;
            }
            if (method.getName().equals("set")) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    /**
     * Accepts the pairing when either class is assignable to the other, so a parameter declared as
     * a supertype or a subtype of the key's runtime class both match.
     */
    private static boolean isKeyCompatible(Class<?> methodParam, Class<?> keyClass) {
        return methodParam.isAssignableFrom(keyClass) || keyClass.isAssignableFrom(methodParam);
    }

    /**
     * Lazily resolves and caches the shared empty ItemEnchantments that the getters use as their
     * default. It may return null if every strategy fails.
     */
    public static ItemEnchantments emptyEnchantments() {
        if (emptyEnchantments != null) {
            return emptyEnchantments;
        }
        synchronized (ForgeCompatDataComponents.class) {
            if (emptyEnchantments != null) {
                return emptyEnchantments;
            }
            emptyEnchantments = resolveEmptyEnchantments();
            return emptyEnchantments;
        }
    }

    /**
     * Tries, in order, a public static EMPTY field, any static field of ItemEnchantments type with
     * a non-null value, and a no-argument constructor. Each step's failure falls through to the
     * next.
     */
    private static ItemEnchantments resolveEmptyEnchantments() {
        try {
            Field empty = ItemEnchantments.class.getField("EMPTY");
            empty.setAccessible(true);
            Object out = empty.get(null);
            if (out instanceof ItemEnchantments enchantments) {
                return enchantments;
            }
        } catch (Throwable ignored) {
        }

        try {
            for (Field field : ItemEnchantments.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (!ItemEnchantments.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                Object out = field.get(null);
                if (out instanceof ItemEnchantments enchantments) {
                    return enchantments;
                }
            }
        } catch (Throwable ignored) {
        }

        try {
            Constructor<ItemEnchantments> ctor = ItemEnchantments.class.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object out = ctor.newInstance();
            if (out instanceof ItemEnchantments enchantments) {
                return enchantments;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
