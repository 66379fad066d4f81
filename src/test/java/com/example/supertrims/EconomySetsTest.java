/*
 * Checks the gold ore bonus and the emerald trade refund by posting break and trade events for a
 * player in the TestGame fixture. Results are read from inventory slot 0 or from item entities in
 * the level. Silk Touch, creative mode, a cancelled break and a full inventory cover the cases
 * where no bonus is given or the refund has to drop.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

import org.junit.jupiter.api.Test;

class EconomySetsTest {
    private static void trade(TestGame game, int cost) {
        // The offer costs the given number of emeralds and gives back ItemStack.f_41583_.
        TestGame.post(new TradeWithVillagerEvent(game.player, new MerchantOffer(new ItemStack(Items.EMERALD, cost), ItemStack.f_41583_)));
    }

    private static void breakIronOre(TestGame game) {
        // The block is iron ore at (0, 63, 0).
        TestGame.post(new BlockEvent.BreakEvent(game.level, new BlockPos(0, 63, 0), Blocks.IRON_ORE.defaultBlockState(), game.player));
    }

    /** Another mod's listener at the default priority that cancels every block break. */
    public static final class BreakCanceller {
        @SubscribeEvent
        public boolean onBlockBreak(BlockEvent.BreakEvent event) {
            return true;
        }
    }

    @Test
    void goldSetGivesOneMoreOreDrop() throws Exception {
        TestGame game = new TestGame("gold");
        breakIronOre(game);
        // The bonus lands in slot 0 as exactly one raw iron.
        ItemStack bonus = game.player.m_150109_().getItem(0);
        assertSame(Items.RAW_IRON, bonus.m_41720_());
        assertEquals(1, bonus.getCount());
    }

    @Test
    void nonOreBlockGivesNoGoldBonus() throws Exception {
        TestGame game = new TestGame("gold");
        TestGame.post(new BlockEvent.BreakEvent(game.level, new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState(), game.player));
        // Stone is not an ore, so slot 0 stays untouched and nothing drops.
        assertTrue(game.player.m_150109_().getItem(0).m_41619_());
        assertFalse(game.level.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity));
    }

    @Test
    void noGoldBonusForSilkTouchCreativeOrCancelledBreak() throws Exception {
        ItemStack silkTouchPickaxe = new ItemStack(Items.DIAMOND_PICKAXE);
        // Builds Silk Touch at level 1 on a diamond pickaxe held in the main hand.
        ItemEnchantments.Mutable levels = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        levels.m_319152_(Enchantments.SILK_TOUCH, 1);
        silkTouchPickaxe.set(DataComponents.ENCHANTMENTS, levels.m_321565_());
        TestGame silkTouch = new TestGame("gold");
        silkTouch.player.setItemSlot(EquipmentSlot.MAINHAND, silkTouchPickaxe);
        breakIronOre(silkTouch);

        TestGame creative = new TestGame("gold");
        creative.player.setGameMode(GameType.CREATIVE);
        breakIronOre(creative);

        TestGame cancelled = new TestGame("gold");
        // The canceller is registered just before the third break.
        MinecraftForge.EVENT_BUS.register(new BreakCanceller());
        breakIronOre(cancelled);
        // None of the three breaks puts anything in slot 0.
        for (TestGame game : new TestGame[] {silkTouch, creative, cancelled}) {
            assertTrue(game.player.m_150109_().getItem(0).m_41619_());
        }
    }

    @Test
    void emeraldSetRefundsAboutHalfOfATrade() throws Exception {
        TestGame game = new TestGame("emerald");
        // An 8-emerald trade refunds 4.
        trade(game, 8);
        ItemStack refund = game.player.m_150109_().getItem(0);
        assertSame(Items.EMERALD, refund.m_41720_());
        assertEquals(4, refund.getCount());
    }

    @Test
    void emeraldRefundKeepsOneSpentAndDropsWhenInventoryIsFull() throws Exception {
        TestGame game = new TestGame("emerald");
        // A 1-emerald trade refunds nothing.
        trade(game, 1);
        assertTrue(game.player.m_150109_().getItem(0).m_41619_());
        Inventory inventory = game.player.m_150109_();
        // All 36 slots hold 64 diamonds, so the 4-emerald refund cannot fit and is dropped as an
        // item entity.
        for (int slot = 0; slot < 36; slot++) {
            inventory.setItem(slot, new ItemStack(Items.DIAMOND, 64));
        }
        trade(game, 8);
        ItemStack dropped = game.level.getAllEntities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem()).findFirst().orElseThrow();
        assertSame(Items.EMERALD, dropped.m_41720_());
        assertEquals(4, dropped.getCount());
    }
}
