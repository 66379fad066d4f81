// Stand-in for Minecraft's ServerLevel: a level that ticks its entities and records the particles it sends.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final List<SentParticles> sentParticles = new ArrayList<>();

    public record SentParticles(ParticleOptions options, double x, double y, double z, int count) {
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        for (Entity entity : List.copyOf(getAllEntities())) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
    }

    /**
     * Nothing is sent and spread and speed are ignored; this returns count, where Minecraft
     * returns the number of players reached.
     */
    public int sendParticles(ParticleOptions options, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(options, x, y, z, count));
        return count;
    }

    public List<SentParticles> getSentParticles() {
        return sentParticles;
    }
}
