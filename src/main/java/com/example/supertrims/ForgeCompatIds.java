/*
 * Builds an Identifier from a namespace and path by reflectively calling the static
 * fromNamespaceAndPath factory. If that fails, it calls parse on the joined string namespace:path.
 * Returns null when both fail.
 */
package com.example.supertrims;

import java.lang.reflect.Method;

import net.minecraft.resources.Identifier;

public final class ForgeCompatIds {
    private ForgeCompatIds() {
    }

    public static Identifier id(String namespace, String path) {
        try {
            Method builder = Identifier.class.getMethod("fromNamespaceAndPath", String.class, String.class);
            Object out = builder.invoke(null, namespace, path);
            if (out instanceof Identifier id) {
                return id;
            }
        } catch (Throwable ignored) {
        }
        try {
            Method parser = Identifier.class.getMethod("parse", String.class);
            Object out = parser.invoke(null, namespace + ":" + path);
            if (out instanceof Identifier id) {
                return id;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }
}
