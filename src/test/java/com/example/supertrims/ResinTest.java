/*
 * Tests the resin-trimmed set. The first living tick binds one Creaking companion that the owner's
 * ticks do not duplicate. Wild Creakings cannot target or hurt the owner. The companion ignores
 * death, removal and damage and is not frozen by stares. Mobs that hit the owner get Creakbound
 * and are turned onto the companion. The companion is discarded on logout or when the set breaks,
 * and Creakbound wears off within 200 level ticks.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class ResinTest {
    private static Creaking companion(TestGame game) {
        TestGame.post(new LivingEvent.LivingTickEvent(game.player));
        // The first tick should spawn the companion, and the test fails here if no Creaking
        // exists.
        return (Creaking) game.level.getAllEntities().stream().filter(e -> e instanceof Creaking).findFirst().orElseThrow();
    }

    @Test
    void resinSetBindsAnUndyingCreakingCompanion() throws Exception {
        TestGame game = new TestGame("resin");
        Creaking companion = companion(game);
        TestGame.post(new LivingEvent.LivingTickEvent(game.player));
        // A second tick must not add another companion.
        assertEquals(1, game.level.getAllEntities().stream().filter(e -> e instanceof Creaking).count());

        Creaking wild = new Creaking(EntityType.CREAKING, game.level);
        game.level.addFreshEntity(wild);
        wild.setTarget(game.player);
        // The wild Creaking's target on the owner is refused, and its attack leaves health at 20.
        assertNull(wild.getTarget());
        game.player.hurt(game.level.damageSources().mobAttack(wild), 6.0F);
        assertEquals(20.0F, game.player.getHealth());

        // Every way of ending the companion is tried, and it must still be present afterwards.
        companion.die(game.level.damageSources().generic());
        companion.kill();
        companion.discard();
        companion.remove(Entity.RemovalReason.KILLED);
        assertFalse(companion.isRemoved());
        assertTrue(game.level.getAllEntities().contains(companion));
        // The owner's hit leaves it at full health. Particles and the creaking sway sound have
        // been sent by now.
        companion.hurt(game.level.damageSources().playerAttack(game.player), 5.0F);
        assertEquals(20.0F, companion.getHealth());
        assertFalse(game.level.getSentParticles().isEmpty());
        assertTrue(game.level.getPlayedSounds().stream().anyMatch(s -> s.sound().toString().equals("minecraft:entity.creaking.sway")));

        companion.setStuckByPlayerStare(true);
        // A stare does not freeze it.
        assertFalse(companion.playerIsStuckInYou());
        assertTrue(companion.checkCanMove());

        Zombie zombie = new Zombie(EntityType.ZOMBIE, game.level);
        game.level.addFreshEntity(zombie);
        game.player.hurt(game.level.damageSources().mobAttack(zombie), 2.0F);
        // A zombie that hits the owner gets Creakbound, and aiming it at the owner hands it the
        // companion instead.
        assertNotNull(zombie.getEffect(ModEffects.CREAKBOUND_EFFECT.get()));
        zombie.setTarget(game.player);
        assertSame(companion, zombie.getTarget());

        TestGame.post(new PlayerEvent.PlayerLoggedOutEvent(game.player));
        // Logging out discards the companion rather than killing it.
        assertEquals(Entity.RemovalReason.DISCARDED, companion.getRemovalReason());
    }

    @Test
    void companionAndCreakboundLapseWithTheSet() throws Exception {
        TestGame game = new TestGame("resin");
        Creaking companion = companion(game);
        Zombie zombie = new Zombie(EntityType.ZOMBIE, game.level);
        game.level.addFreshEntity(zombie);
        game.player.hurt(game.level.damageSources().mobAttack(zombie), 2.0F);
        // Creakbound must wear off within 200 level ticks, after which the zombie may target the
        // owner again.
        for (int i = 0; i < 200; i++) {
            game.level.tick(() -> true);
        }
        assertNull(zombie.getEffect(ModEffects.CREAKBOUND_EFFECT.get()));
        zombie.setTarget(game.player);
        assertSame(game.player, zombie.getTarget());

        // Iron boots break the set, and the next tick removes the companion from the level.
        TestGame.wear(game.player, "resin", "resin", "resin", "iron");
        TestGame.post(new LivingEvent.LivingTickEvent(game.player));
        assertTrue(companion.isRemoved());
        assertFalse(game.level.getAllEntities().contains(companion));
    }
}
