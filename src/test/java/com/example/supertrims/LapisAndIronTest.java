/*
 * Tests two trim effects on a loaded game. A lapis trim on the sword in the anvil lets two
 * Sharpness V inputs combine to VI, both in the anvil menu and in a posted AnvilUpdateEvent. A
 * full iron-trimmed set triples each armor piece's durability and keeps the share already used.
 * The helpers build trimmed, enchanted stacks and read enchantments back from a fresh anvil's
 * result slot.
 */
package com.example.supertrims;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.junit.jupiter.api.Test;

class LapisAndIronTest {
    private static ItemStack enchanted(Item item, String trim, Holder<Enchantment> enchantment, int level) {
        ItemStack stack = TestGame.trimmed(item, trim);
        ItemEnchantments.Mutable levels = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        levels.m_319152_(enchantment, level);
        // Enchanted books get STORED_ENCHANTMENTS and every other item gets ENCHANTMENTS.
        stack.set(item == Items.ENCHANTED_BOOK ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, levels.m_321565_());
        return stack;
    }

    /**
     * Left goes in slot 0 and right in slot 1, and the result is read from slot 2 after
     * createResult. An empty result gives ItemEnchantments.EMPTY.
     */
    private static ItemEnchantments anvil(ItemStack left, ItemStack right) {
        AnvilMenu anvil = new AnvilMenu();
        anvil.f_38839_.get(0).set(left);
        anvil.f_38839_.get(1).set(right);
        anvil.createResult();
        return anvil.f_38839_.get(2).getItem().getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    private static ItemEnchantments sharpnessV(String trim, int bookLevel) {
        return anvil(enchanted(Items.DIAMOND_SWORD, trim, Enchantments.SHARPNESS, 5),
                enchanted(Items.ENCHANTED_BOOK, null, Enchantments.SHARPNESS, bookLevel));
    }

    @Test
    void lapisTrimOvercapsInTheAnvil() throws Exception {
        // Loads the mod with nothing worn, because the lapis trim sits on the sword itself.
        new TestGame(null);
        assertEquals(6, sharpnessV("lapis", 5).m_320299_(Enchantments.SHARPNESS));
        ItemStack sword = enchanted(Items.DIAMOND_SWORD, "lapis", Enchantments.SHARPNESS, 5);
        // The event's output starts from the sword at level 5, so reading 6 after posting shows
        // the event path raises it as well as the menu.
        AnvilUpdateEvent event = new AnvilUpdateEvent(sword, enchanted(Items.ENCHANTED_BOOK, null, Enchantments.SHARPNESS, 5), sword.m_41777_());
        TestGame.post(event);
        assertEquals(6, event.getOutput().getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).m_320299_(Enchantments.SHARPNESS));
    }

    @Test
    void anvilOvercapsOnlyTopLevelInputsOnALapisTrim() throws Exception {
        new TestGame(null);
        // V plus IV stays at 5, so only two inputs already at V reach VI.
        assertEquals(5, sharpnessV("lapis", 4).m_320299_(Enchantments.SHARPNESS));
        // An untrimmed or iron-trimmed sword stays at V. A trim named lapis_lazuli counts like
        // lapis.
        assertEquals(5, sharpnessV(null, 5).m_320299_(Enchantments.SHARPNESS));
        assertEquals(5, sharpnessV("iron", 5).m_320299_(Enchantments.SHARPNESS));
        assertEquals(6, sharpnessV("lapis_lazuli", 5).m_320299_(Enchantments.SHARPNESS));
    }

    @Test
    void anvilClampsLevelsPastTheCap() throws Exception {
        new TestGame(null);
        // Sharpness 7 sits only on the sword and the book adds Mending, yet the result is cut back
        // to 6.
        ItemEnchantments sharp = anvil(enchanted(Items.DIAMOND_SWORD, "lapis", Enchantments.SHARPNESS, 7),
                enchanted(Items.ENCHANTED_BOOK, null, Enchantments.MENDING, 1));
        assertEquals(6, sharp.m_320299_(Enchantments.SHARPNESS));
        assertEquals(1, sharp.m_320299_(Enchantments.MENDING));
        ItemEnchantments mending = anvil(enchanted(Items.DIAMOND_SWORD, "lapis", Enchantments.MENDING, 2),
                enchanted(Items.ENCHANTED_BOOK, null, Enchantments.SHARPNESS, 5));
        // Mending 2 on a lapis sword falls to 1, not 2, while the book's Sharpness stays at 5.
        assertEquals(1, mending.m_320299_(Enchantments.MENDING));
        assertEquals(5, mending.m_320299_(Enchantments.SHARPNESS));
    }

    @Test
    void ironTrimTriplesArmorDurability() throws Exception {
        TestGame game = new TestGame("iron");
        TestGame.post(new LivingEvent.LivingTickEvent(game.player));
        // Vanilla iron armor durability for head, chest, legs and feet, in ARMOR_SLOTS order.
        // After one tick each piece should read three times this with no damage.
        int[] base = {165, 240, 225, 195};
        for (int i = 0; i < base.length; i++) {
            ItemStack piece = game.player.m_6844_(TestGame.ARMOR_SLOTS[i]);
            assertEquals(3 * base[i], piece.m_41776_());
            assertEquals(0, piece.m_41773_());
        }
    }

    @Test
    void ironKeepsShareLeftBothWaysAndSkipsUndamageable() throws Exception {
        TestGame game = new TestGame("iron");
        ItemStack helmet = game.player.m_6844_(EquipmentSlot.HEAD);
        // Damage 33 of 165 means a fifth is used. Tripling gives 495 and damage 99, the same
        // fifth.
        helmet.m_41721_(33);
        TestGame.post(new LivingEvent.LivingTickEvent(game.player));
        assertEquals(495, helmet.m_41776_());
        assertEquals(99, helmet.m_41773_());
        // Clearing the trim and ticking again scales both back, 495 to 165 and 99 to 33.
        helmet.set(DataComponents.f_315199_, null);
        TestGame.post(new LivingEvent.LivingTickEvent(game.player));
        assertEquals(165, helmet.m_41776_());
        assertEquals(33, helmet.m_41773_());
        // A trimmed stick must come out of the tick with no durability components.
        ItemStack stick = TestGame.trimmed(Items.STICK, "iron");
        game.player.setItemSlot(EquipmentSlot.HEAD, stick);
        TestGame.post(new LivingEvent.LivingTickEvent(game.player));
        assertNull(stick.m_318834_(DataComponents.MAX_DAMAGE));
        assertNull(stick.m_318834_(DataComponents.DAMAGE));
    }
}
