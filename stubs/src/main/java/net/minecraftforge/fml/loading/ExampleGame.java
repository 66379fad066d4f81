// Stand-in example of the host: loads the mod as Forge would, then plays a few moments of a game as Forge would report them.
package net.minecraftforge.fml.loading;

import java.util.LinkedHashMap;
import java.util.Map;

import com.example.supertrims.ForgeClientEvents;
import com.example.supertrims.ForgeClientModBusEvents;
import com.example.supertrims.ForgeClientParticleEvents;
import com.example.supertrims.SuperTrimsMod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class ExampleGame {
    private ExampleGame() {
    }

    public static void main(String[] args) throws ReflectiveOperationException, InterruptedException {
        String material = args.length > 0 ? args[0] : "redstone";
        // Subscriber classes are listed by hand; Forge finds annotated subscriber classes by
        // scanning the mod.
        ModLoader.loadMod(Dist.CLIENT, SuperTrimsMod.class,
                ForgeClientEvents.class, ForgeClientModBusEvents.class, ForgeClientParticleEvents.class);
        printIds("mob effect", ForgeRegistries.MOB_EFFECTS);
        printIds("particle type", ForgeRegistries.PARTICLE_TYPES);

        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(0.5D, 64.0D, 0.5D);
        player.setOnGround(true);
        level.addFreshEntity(player);
        wear(player, material);
        System.out.println("player wears a full iron armor set trimmed with " + material);

        for (int tick = 0; tick < 8; tick++) {
            player.setPos(0.5D + tick * 0.25D, 64.0D, 0.5D);
            player.doTick();
            // Posted by hand after the stub tick; in Forge the living tick event fires from inside
            // the entity's own tick.
            MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(player));
            Thread.sleep(50L);
        }
        System.out.println("living ticks: 8 of 50 ms, walking east on the ground");

        Zombie zombie = new Zombie(EntityType.ZOMBIE, level);
        zombie.setPos(6.5D, 64.0D, 0.5D);
        level.addFreshEntity(zombie);
        hurt("zombie", player, level.damageSources().mobAttack(zombie));
        hurt("fire", player, level.damageSources().inFire());

        Inventory inventory = player.m_150109_();
        // Posted by hand; in Forge the game fires this event itself when a player is about to
        // break a block.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, new BlockPos(5, 63, 0), Blocks.IRON_ORE.defaultBlockState(), player));
        System.out.println("iron ore broken: inventory " + contents(inventory));
        // Posted by hand; in Forge the game fires this event when a player completes a trade with
        // a villager.
        MinecraftForge.EVENT_BUS.post(new TradeWithVillagerEvent(player, new MerchantOffer(new ItemStack(Items.EMERALD, 9), ItemStack.f_41583_)));
        System.out.println("trade costing 9 emeralds: emeralds given back " + count(inventory, Items.EMERALD));

        Map<String, MobEffect> effects = new LinkedHashMap<>(Map.of("minecraft:regeneration", MobEffects.REGENERATION,
                "minecraft:resistance", MobEffects.RESISTANCE, "minecraft:weakness", MobEffects.WEAKNESS));
        ForgeRegistries.MOB_EFFECTS.getValues().forEach(effect -> effects.put(String.valueOf(ForgeRegistries.MOB_EFFECTS.getKey(effect)), effect));
        effects.forEach((id, effect) -> {
            MobEffectInstance instance = player.getEffect(effect);
            if (instance != null) {
                System.out.println("effect on the player: " + id + " level " + (instance.getAmplifier() + 1) + ", " + instance.getDuration() + " ticks");
            }
        });
        for (Level.PlayedSound sound : level.getPlayedSounds()) {
            System.out.println("sound: " + sound.sound());
        }
        for (ServerLevel.SentParticles particles : level.getSentParticles()) {
            System.out.println("particles: " + particleName(particles.options()) + " x" + particles.count());
        }
        System.out.println("items given: " + contents(inventory));
        BlockPos beside = player.m_20183_().relative(Direction.EAST);
        System.out.println("aura signal beside the player: " + level.getSignal(beside, Direction.UP));
    }

    private static <V> void printIds(String kind, ForgeRegistry<V> registry) {
        for (V value : registry.getValues()) {
            Identifier id = registry.getKey(value);
            if (id != null && id.toString().startsWith("supertrims:")) {
                System.out.println("registered " + kind + ": " + id);
            }
        }
    }

    private static void hurt(String by, ServerPlayer player, DamageSource source) {
        float before = player.getHealth();
        player.hurt(source, 4.0F);
        float taken = before - player.getHealth();
        System.out.println(by + " hurt: 4.0 -> health " + before + " -> " + player.getHealth()
                + ", damage taken " + taken + (taken == 0.0F ? " (cancelled)" : ""));
    }

    private static void wear(ServerPlayer player, String material) {
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        Item[] items = {Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS};
        for (int i = 0; i < slots.length; i++) {
            ItemStack stack = new ItemStack(items[i]);
            stack.set(DataComponents.f_315199_, new ArmorTrim(TrimMaterials.holder(material)));
            player.setItemSlot(slots[i], stack);
        }
    }

    private static String contents(Inventory inventory) {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.m_41619_()) {
                text.append(text.length() == 0 ? "" : ", ").append(stack.getCount()).append(" ")
                        .append(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
            }
        }
        return text.length() == 0 ? "empty" : text.toString();
    }

    private static int count(Inventory inventory, Item item) {
        int count = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            count += stack.m_41720_() == item ? stack.getCount() : 0;
        }
        return count;
    }

    private static String particleName(ParticleOptions options) {
        Identifier id = ForgeRegistries.PARTICLE_TYPES.getKey(options.m_6012_());
        return id != null ? id.toString() : options.getClass().getSimpleName();
    }
}
