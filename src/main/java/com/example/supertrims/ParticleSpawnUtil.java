/*
 * Draws a two-way link of particles between two points on the server: one stream runs from start
 * to end with CREAKING_DUST, and one runs from end to start with RESIN_DUST. spawnCreakingLink
 * clamps the count and speed, then calls spawnDirectional once for each direction. For each
 * particle, spawnDirectional first tries to build a TrailParticleOption aimed at the far endpoint.
 * When that option cannot be built, it falls back to the dust option moving along the line. Both
 * paths send through sendParticleCompat, which finds a level method by its parameter shape rather
 * than by name.
 */
package com.example.supertrims;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;

public final class ParticleSpawnUtil {
    /**
     * spawnDirectional compares against CREAKING_DUST by identity to choose the trail color, so
     * only this exact instance gets the first color.
     */
    private static final DustParticleOptions CREAKING_DUST = new DustParticleOptions(0x9E9A91, 0.7F);
    private static final DustParticleOptions RESIN_DUST = new DustParticleOptions(0xF27A1A, 0.7F);

    private ParticleSpawnUtil() {
    }

    public static void spawnCreakingLink(ServerLevel level, double fromX, double fromY, double fromZ, double toX, double toY, double toZ) {
        spawnCreakingLink(level, fromX, fromY, fromZ, toX, toY, toZ, 2, 1.0D);
    }

    public static void spawnCreakingLink(ServerLevel level, double fromX, double fromY, double fromZ, double toX, double toY, double toZ, int particlesPerDirection, double speedFactor) {
        // Out-of-range inputs are pinned to the bounds: a count of 20 becomes 8, and a speed of
        // 0.2 becomes 0.65.
        int count = clampInt(particlesPerDirection, 1, 8);
        double speed = clampDouble(speedFactor, 0.65D, 1.65D);
        spawnDirectional(level, CREAKING_DUST, fromX, fromY, fromZ, toX, toY, toZ, count, speed);
        // The endpoints are swapped so that the second stream runs back toward the start.
        spawnDirectional(level, RESIN_DUST, toX, toY, toZ, fromX, fromY, fromZ, count, speed);
    }

    private static void spawnDirectional(ServerLevel level, DustParticleOptions particle, double fromX, double fromY, double fromZ, double toX, double toY, double toZ, int burst, double speedFactor) {
        if (level == null) {
            return;
        }

        double dx = toX - fromX;
        double dy = toY - fromY;
        double dz = toZ - fromZ;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Points closer than 0.0001 give no usable direction, so nothing is spawned rather than
        // dividing by a near-zero length.
        if (len < 0.0001D) {
            return;
        }

        double dirX = dx / len;
        double dirY = dy / len;
        double dirZ = dz / len;

        ThreadLocalRandom random = ThreadLocalRandom.current();
        int color = particle == CREAKING_DUST ? 0x9E9A91 : 0xF27A1A;

        for (int i = 0; i < burst; i++) {
            // Each start point is jittered by at most 0.015 blocks on each axis.
            double sx = fromX + (random.nextDouble() - 0.5D) * 0.03D;
            double sy = fromY + (random.nextDouble() - 0.5D) * 0.03D;
            double sz = fromZ + (random.nextDouble() - 0.5D) * 0.03D;

            // Even directional jitter keeps line visual direction but prevents strict single-beam look.
            double jitter = 0.75D + random.nextDouble() * 0.45D;

            // Compact line segment: particles disappear near the endpoint.
            int duration = clampInt((int) Math.round(((3.0D + (len * 0.35D)) / (speedFactor * jitter)) * 1.25D), 5, 14);

            // The duration is clamped to 5..14. For example, len 10, speed 1.0 and jitter 1.0 give
            // (3 + 3.5) / 1.0 * 1.25 = 8.125, which rounds to 8. A short, fast link with len 2,
            // speed 1.65 and jitter 1.2 gives about 2.3 and is raised to 5.
            Object trail = buildTrailParticleOption(toX, toY, toZ, color, duration);
            if (trail != null) {
                // A count of 1 with zero offsets spawns one particle at the jittered start; the
                // trail option itself carries the target.
                sendParticleCompat(level, trail, sx, sy, sz, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            } else {
                // In the fallback, dust moves at 0.30 to 0.38 times speedFactor along the unit
                // direction, plus tiny sideways noise. Count 0 makes the four doubles act as the
                // velocity of a single particle.
                double speed = (0.30D + random.nextDouble() * 0.08D) * speedFactor;
                double vx = dirX * speed + (random.nextDouble() - 0.5D) * 0.0015D;
                double vy = dirY * speed + (random.nextDouble() - 0.5D) * 0.0015D;
                double vz = dirZ * speed + (random.nextDouble() - 0.5D) * 0.0015D;
                sendParticleCompat(level, particle, sx, sy, sz, 0, vx, vy, vz, 0.0D);
            }
        }
    }

    /**
     * Uses the first public three-argument constructor that fits (Vec3-compatible, int, int).
     * Returns null if the classes are absent, no constructor fits, or construction throws, and
     * callers treat null as the cue for the dust fallback.
     */
    private static Object buildTrailParticleOption(double tx, double ty, double tz, int color, int duration) {
        try {
            Class<?> vec3Class = Class.forName("net.minecraft.world.phys.Vec3");
            Constructor<?> vec3Ctor = vec3Class.getConstructor(double.class, double.class, double.class);
            Object targetVec = vec3Ctor.newInstance(tx, ty, tz);

            Class<?> optionClass = Class.forName("net.minecraft.core.particles.TrailParticleOption");
            for (Constructor<?> c : optionClass.getConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                if (p.length == 3 && p[0].isAssignableFrom(vec3Class) && isIntLike(p[1]) && isIntLike(p[2])) {
                    c.setAccessible(true);
                    return c.newInstance(targetVec, color, duration);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Invokes only the first public level method taking (option, three doubles, int, four
     * doubles), with an optional tenth argument passed as true. If nothing matches or the call
     * throws, the particle is silently dropped.
     */
    private static void sendParticleCompat(ServerLevel level, Object particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (level == null || particle == null) {
            return;
        }

        try {
            for (Method m : level.getClass().getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (p.length < 9) {
                    continue;
                }
                // The first parameter is checked against the option's runtime class, so the same
                // scan serves both the trail and dust options.
                if (!p[0].isAssignableFrom(particle.getClass())) {
                    continue;
                }
                if (!isDoubleLike(p[1]) || !isDoubleLike(p[2]) || !isDoubleLike(p[3])
                        || !isIntLike(p[4])
                        || !isDoubleLike(p[5]) || !isDoubleLike(p[6]) || !isDoubleLike(p[7]) || !isDoubleLike(p[8])) {
                    continue;
                }

                Object[] args;
                if (p.length == 10) {
                    args = new Object[]{particle, x, y, z, count, dx, dy, dz, speed, true};
                } else {
                    args = new Object[]{particle, x, y, z, count, dx, dy, dz, speed};
                }
                m.setAccessible(true);
                m.invoke(level, args);
                return;
            }
        } catch (Throwable ignored) {
        }
    }

    private static int clampInt(int v, int min, int max) {
        if (v < min) {
            return min;
        }
        if (v > max) {
            return max;
        }
        return v;
    }

    private static double clampDouble(double v, double min, double max) {
        if (v < min) {
            return min;
        }
        if (v > max) {
            return max;
        }
        return v;
    }

    private static boolean isDoubleLike(Class<?> c) {
        return c == double.class || c == Double.class;
    }

    private static boolean isIntLike(Class<?> c) {
        return c == int.class || c == Integer.class;
    }
}
