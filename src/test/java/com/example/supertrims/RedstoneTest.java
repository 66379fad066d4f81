/*
 * Tests that a full redstone-trimmed set makes blocks around the wearer give full power, 15,
 * through every signal query. The power reaches two blocks along each axis and ends when the set
 * is broken or the player is removed. A living tick event, a player tick or a level tick can each
 * raise it. NEXT is one block east of the origin.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.junit.jupiter.api.Test;

class RedstoneTest {
    private static final BlockPos NEXT = new BlockPos(1, 0, 0);

    @Test
    void redstoneSetPowersBlocksAroundTheWearer() throws Exception {
        TestGame game = new TestGame("redstone");
        // No power before the first tick.
        assertEquals(0, game.level.getSignal(NEXT, Direction.UP));
        TestGame.post(new LivingEvent.LivingTickEvent(game.player));
        assertEquals(15, game.level.getSignal(NEXT, Direction.UP));
        assertEquals(15, game.level.getBlockState(NEXT).getSignal(game.level, NEXT, Direction.UP));
        assertTrue(game.level.hasNeighborSignal(NEXT));
        assertEquals(15, game.level.getBestNeighborSignal(NEXT));
        // The change also notifies a neighbor update at the origin.
        assertTrue(game.level.getNeighborUpdates().contains(BlockPos.f_121853_));
    }

    @Test
    void auraHasItsBoundsAndEnds() throws Exception {
        TestGame game = new TestGame("redstone");
        TestGame.post(new LivingEvent.LivingTickEvent(game.player));
        BlockPos far = new BlockPos(3, 0, 0);
        // The corner (2, 2, -2) is powered, so the box reaches two blocks on each axis.
        assertEquals(15, game.level.getSignal(new BlockPos(2, 2, -2), Direction.UP));
        assertEquals(0, game.level.getSignal(far, Direction.UP));
        // (3, 0, 0) gets no direct signal but touches powered (2, 0, 0), while (4, 0, 0) touches
        // nothing powered.
        assertTrue(game.level.hasNeighborSignal(far));
        assertFalse(game.level.hasNeighborSignal(new BlockPos(4, 0, 0)));
        // A separate level has no power, so the aura belongs to the wearer's level.
        assertEquals(0, new ServerLevel().getSignal(NEXT, Direction.UP));

        // Gold boots break the set, and the next tick turns the power off.
        TestGame.wear(game.player, "redstone", "redstone", "redstone", "gold");
        // Clearing first makes the assertion below see only the update from turning the power off.
        game.level.getNeighborUpdates().clear();
        TestGame.post(new LivingEvent.LivingTickEvent(game.player));
        assertEquals(0, game.level.getSignal(NEXT, Direction.UP));
        assertTrue(game.level.getNeighborUpdates().contains(BlockPos.f_121853_));

        TestGame removed = new TestGame("redstone");
        TestGame.post(new LivingEvent.LivingTickEvent(removed.player));
        // Discarding the player ends its aura with no further tick.
        removed.player.discard();
        assertEquals(0, removed.level.getSignal(NEXT, Direction.UP));
        assertFalse(removed.level.hasNeighborSignal(NEXT));
    }

    @Test
    void playerAndLevelTicksKeepTheAuraUp() throws Exception {
        TestGame byPlayer = new TestGame("redstone");
        byPlayer.player.doTick();
        assertEquals(15, byPlayer.level.getSignal(NEXT, Direction.UP));
        TestGame byLevel = new TestGame("redstone");
        byLevel.level.tick(() -> true);
        assertEquals(15, byLevel.level.getSignal(NEXT, Direction.UP));
    }
}
