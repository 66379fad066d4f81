/*
 * Checks the combat set bonuses end to end through the TestGame fixture. It deals damage or posts
 * tick and jump events to a player wearing one material, then reads health, effects, played
 * sounds, particles and spawned entities from the test level. It covers quartz fire immunity,
 * amethyst sounds and their throttle, diamond stacking caps, copper lightning while overloaded,
 * and netherite intimidation.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.junit.jupiter.api.Test;

class CombatSetsTest {
    private static Zombie zombie(ServerLevel level) {
        Zombie zombie = new Zombie(EntityType.ZOMBIE, level);
        // The copper test expects its bolt at this position, 3 and 64.
        zombie.setPos(3, 64, 0);
        level.addFreshEntity(zombie);
        return zombie;
    }

    private static long sounds(TestGame game, String id) {
        return game.level.getPlayedSounds().stream().filter(s -> s.sound().toString().equals(id)).count();
    }

    /**
     * Moves the player, sets whether it stands on the ground, then runs one living tick.
     */
    private static void step(TestGame game, double x, boolean onGround) {
        game.player.setPos(x, 64, 0);
        game.player.setOnGround(onGround);
        TestGame.post(new LivingEvent.LivingTickEvent(game.player));
    }

    @Test
    void quartzSetCancelsFireDamage() throws Exception {
        TestGame game = new TestGame("quartz");
        game.player.hurt(game.level.damageSources().inFire(), 4);
        // With the quartz set, 4 fire damage leaves health at the full 20.
        assertEquals(20, game.player.getHealth());
    }

    @Test
    void mixedOrThreePieceSetGivesNoBonus() throws Exception {
        TestGame game = new TestGame(null);
        TestGame.wear(game.player, "quartz", "quartz", "quartz", null);
        game.player.hurt(game.level.damageSources().inFire(), 4);
        // Each hit costs the full 4: 20 becomes 16 with three pieces, then 12 with a mixed set.
        assertEquals(16, game.player.getHealth());
        TestGame.wear(game.player, "quartz", "quartz", "quartz", "gold");
        game.player.hurt(game.level.damageSources().inFire(), 4);
        assertEquals(12, game.player.getHealth());
    }

    @Test
    void amethystSetChimesOnStepAndJumpAndBreaksWhenHurt() throws Exception {
        TestGame game = new TestGame("amethyst");
        step(game, 0, true);
        // The 260 ms pause lets the time throttle pass before the next grounded step.
        Thread.sleep(260);
        step(game, 0.5, true);
        // A 0.5 move on the ground chimes once, a jump chimes again, and damage plays the break
        // sound once.
        assertEquals(1, sounds(game, "minecraft:block.amethyst_block.chime"));
        TestGame.post(new LivingEvent.LivingJumpEvent(game.player));
        assertEquals(2, sounds(game, "minecraft:block.amethyst_block.chime"));
        game.player.hurt(game.level.damageSources().generic(), 1);
        assertEquals(1, sounds(game, "minecraft:block.amethyst_cluster.break"));
    }

    @Test
    void amethystStepIsThrottled() throws Exception {
        TestGame game = new TestGame("amethyst");
        step(game, 0, true);
        Thread.sleep(260);
        step(game, 0.05, true);
        // A 0.05 move is too short to chime.
        assertEquals(0, sounds(game, "minecraft:block.amethyst_block.chime"), "too short a move");
        step(game, 0.5, false);
        assertEquals(0, sounds(game, "minecraft:block.amethyst_block.chime"), "in the air");
        step(game, 0.5, true);
        // Neither the short move nor the airborne step reset the throttle, so the grounded 0.5
        // step chimes.
        assertEquals(1, sounds(game, "minecraft:block.amethyst_block.chime"), "a short move must not restart the throttle");
        step(game, 1.0, true);
        // A further move right after that chime comes too soon and stays silent.
        assertEquals(1, sounds(game, "minecraft:block.amethyst_block.chime"), "too soon");
    }

    @Test
    void diamondSetStacksRegenerationAndResistance() throws Exception {
        TestGame game = new TestGame("diamond");
        game.player.hurt(game.level.damageSources().generic(), 1);
        // One point of damage gives regeneration at amplifier 0 and no resistance; five points
        // then raise regeneration to 1 and add resistance at 0.
        assertEquals(0, game.player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertNull(game.player.getEffect(MobEffects.RESISTANCE));
        game.player.hurt(game.level.damageSources().generic(), 5);
        assertEquals(1, game.player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertEquals(0, game.player.getEffect(MobEffects.RESISTANCE).getAmplifier());
    }

    @Test
    void diamondStacksStopAtTheirCaps() throws Exception {
        TestGame game = new TestGame("diamond");
        for (int i = 0; i < 3; i++) {
            game.player.hurt(game.level.damageSources().generic(), 5);
        }
        game.player.hurt(game.level.damageSources().generic(), 1);
        // Three 5-point hits and one 1-point hit leave both effects at their caps, 2 and 1, set by
        // applyStackedEffect.
        assertEquals(2, game.player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertEquals(1, game.player.getEffect(MobEffects.RESISTANCE).getAmplifier());
    }

    @Test
    void copperSetOverloadedByLightningCallsLightningOnHits() throws Exception {
        TestGame game = new TestGame("copper");
        Zombie zombie = zombie(game.level);
        // Lightning damage makes the copper wearer overloaded, and the player's next hit spawns a
        // bolt at the zombie.
        game.player.hurt(game.level.damageSources().lightningBolt(), 1);
        assertTrue(game.player.hasEffect(ModEffects.OVERLOADED_EFFECT.get()));
        zombie.hurt(game.level.damageSources().playerAttack(game.player), 1);
        LightningBolt bolt = game.level.getAllEntities().stream().filter(e -> e instanceof LightningBolt)
                .map(e -> (LightningBolt) e).findFirst().orElseThrow();
        assertEquals(3, bolt.getX());
        assertEquals(64, bolt.getY());
    }

    @Test
    void copperProcsOnlyWhileOverloaded() throws Exception {
        TestGame game = new TestGame("copper");
        zombie(game.level).hurt(game.level.damageSources().playerAttack(game.player), 1);
        // Without the overloaded effect, a hit spawns no bolt.
        assertFalse(game.level.getAllEntities().stream().anyMatch(e -> e instanceof LightningBolt));
    }

    @Test
    void netheriteSetIntimidatesWeakensAttackersAndProvokesWhatItHits() throws Exception {
        TestGame game = new TestGame("netherite");
        Zombie zombie = zombie(game.level);
        zombie.setTarget(game.player);
        // The netherite set undoes targeting of the wearer at once and sends shiver particles.
        assertNull(zombie.getTarget());
        assertFalse(game.level.getSentParticles().isEmpty());
        game.player.hurt(game.level.damageSources().mobAttack(zombie), 1);
        // A mob that hits the wearer is weakened; once the wearer hits that zombie, it may target
        // the wearer.
        assertTrue(zombie.hasEffect(MobEffects.WEAKNESS));
        zombie.hurt(game.level.damageSources().playerAttack(game.player), 1);
        assertSame(game.player, zombie.getTarget());
    }

    @Test
    void netheriteIntimidationEndsOnceThePlayerHurtThatMonster() throws Exception {
        TestGame game = new TestGame("netherite");
        Zombie hurtByPlayer = zombie(game.level);
        Zombie hurtByOther = zombie(game.level);
        hurtByPlayer.hurt(game.level.damageSources().playerAttack(game.player), 1);
        hurtByOther.hurt(game.level.damageSources().mobAttack(hurtByPlayer), 1);
        hurtByPlayer.setTarget(null);
        hurtByPlayer.setTarget(game.player);
        hurtByOther.setTarget(game.player);
        // Only the zombie the player hurt may target the player; the one hurt by another zombie
        // stays intimidated.
        assertSame(game.player, hurtByPlayer.getTarget());
        assertNull(hurtByOther.getTarget());
    }
}
