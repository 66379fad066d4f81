/*
 * Reads an entity's block position and its x, y and z coordinates. Each reader tries a known
 * method name first, then any method with a suitable return type, and finally a neutral default.
 */
package com.example.supertrims;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public final class ForgeCompatPosition {
    private ForgeCompatPosition() {
    }

    /**
     * A null entity gives BlockPos.f_121853_. The last fallback floors each coordinate so negative
     * values round down: an x of -0.5 gives block -1, where a plain int cast would give 0.
     */
    public static BlockPos blockPos(Entity entity) {
        if (entity == null) {
            return BlockPos.f_121853_;
        }
        try {
            return entity.m_20183_();
        } catch (Throwable ignored) {
        }
        try {
            for (String name : new String[]{"blockPosition", "m_20183_"}) {
                try {
                    Method m = entity.getClass().getMethod(name);
                    m.setAccessible(true);
                    Object out = m.invoke(entity);
                    if (out instanceof BlockPos pos) {
                        return pos;
                    }
                } catch (Throwable ignored) {
                }
            }
            // Takes the first zero-argument method returning a BlockPos, in whatever order
            // getMethods lists them.
            for (Method m : entity.getClass().getMethods()) {
                if (m.getParameterCount() == 0 && BlockPos.class.isAssignableFrom(m.getReturnType())) {
                    m.setAccessible(true);
                    Object out = m.invoke(entity);
                    if (out instanceof BlockPos pos) {
                        return pos;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return new BlockPos((int) Math.floor(x(entity)), (int) Math.floor(y(entity)), (int) Math.floor(z(entity)));
    }

    public static double x(Entity entity) {
        return coordinate(entity, "getX", "m_20185_");
    }

    public static double y(Entity entity) {
        return coordinate(entity, "getY", "m_20186_");
    }

    public static double z(Entity entity) {
        return coordinate(entity, "getZ", "m_20189_");
    }

    /**
     * Tries each named zero-argument method in turn, then the first public zero-argument method
     * returning double. That last step picks by return type alone, so the value it reads is not
     * tied to the requested axis. Returns 0.0 for a null entity or when nothing works.
     */
    private static double coordinate(Entity entity, String... names) {
        if (entity == null) {
            return 0.0D;
        }
        for (String name : names) {
            try {
                Method m = entity.getClass().getMethod(name);
                m.setAccessible(true);
                Object out = m.invoke(entity);
                if (out instanceof Number n) {
                    return n.doubleValue();
                }
            } catch (Throwable ignored) {
            }
        }
        try {
            for (Method m : entity.getClass().getMethods()) {
                if (m.getParameterCount() == 0 && (m.getReturnType() == double.class || m.getReturnType() == Double.class)) {
                    m.setAccessible(true);
                    Object out = m.invoke(entity);
                    if (out instanceof Number n) {
                        return n.doubleValue();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return 0.0D;
    }
}
