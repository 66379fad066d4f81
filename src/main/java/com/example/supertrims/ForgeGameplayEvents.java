/*
 * Applies armour-trim bonuses by reacting to Forge gameplay events: attacks and damage, block
 * breaks, villager trades, jumps, logouts, living ticks and mob target changes. Each listener
 * filters for a server player or the relevant mob, checks a bonus through ForgeTrimRuntime, and
 * then either changes the event (damage amount, new target) or calls a ForgeTrimRuntime effect.
 * Most of the file is reflection helpers that try a list of method or field names, then scan by
 * return type, to read levels, tick-event players, damage sources, entity types, blocks, offer
 * costs and inventories. A failed lookup yields null, false or an empty string instead of an
 * exception. Two static maps, keyed by each player's identity hash, hold the redstone timestamps
 * and the amethyst step positions shared by the tick listeners.
 */
package com.example.supertrims;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.listener.Priority;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Instances keep no fields of their own. The two maps are static, so every registered instance
 * reads and writes the same per-player state.
 */
public final class ForgeGameplayEvents {
    /**
     * Maps a player's identity hash to the wall-clock millisecond when a full redstone trim was
     * last recorded. Both tick listeners write it, at most once every 3000 ms per key.
     */
    private static final Map<Integer, Long> REDSTONE_PLAYER_TICK_LOG = new HashMap<>();
    /**
     * Maps a player's identity hash to the last on-ground position and the time of the last
     * amethyst step sound. The entry is dropped on any living tick where the amethyst bonus is
     * inactive.
     */
    private static final Map<Integer, StepState> AMETHYST_STEP_STATE = new HashMap<>();

    /**
     * Resolves the player's ServerLevel in two passes. First it calls a fixed list of
     * zero-argument names in order; then it calls any public zero-argument method declared to
     * return ServerLevel. The first result that really is a ServerLevel wins. tryDropPlayerStack
     * uses this to spawn a dropped item when no drop method works.
     */
    private ServerLevel getServerLevel(ServerPlayer player) {
        try {
            // Each name is looked up with getMethod, so only public methods, inherited ones
            // included, can match. A missing name throws and is swallowed by the inner catch, and
            // the next name is tried.
            for (String name : new String[]{"serverLevel", "level", "getLevel", "m_9236_"}) {
                try {
                    Method method = player.getClass().getMethod(name);
                    method.setAccessible(true);
                    Object out = method.invoke(player);
                    if (out instanceof ServerLevel world) {
                        return world;
                    }
                } catch (Throwable ignored) {
                }
            }

            // Class.getMethods returns methods in no fixed order, so if several methods return a
            // ServerLevel, which one is called first can vary between runs.
            for (Method method : player.getClass().getMethods()) {
                if (method.getParameterCount() == 0 && ServerLevel.class.isAssignableFrom(method.getReturnType())) {
                    method.setAccessible(true);
                    Object out = method.invoke(player);
                    if (out instanceof ServerLevel world) {
                        return world;
                    }
                }
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Runs when an attack is about to land. If the victim is a resin companion, it only plays
     * particles toward the owner and the hurt sound; the event is neither cancelled nor changed,
     * so damage handling is left to onLivingHurt.
     */
    @SubscribeEvent
    public void onLivingAttack(LivingAttackEvent event) {
        // The pattern match also filters out a null entity.
        if (!(event.getEntity() instanceof LivingEntity victim)) {
            return;
        }
        if (!ForgeTrimRuntime.isResinCompanion(victim)) {
            return;
        }

        ForgeTrimRuntime.emitResinCompanionParticlesTowardOwner(victim);
        ForgeTrimRuntime.playResinCompanionHurtSound(victim);
    }

    /**
     * Adjusts damage in a fixed order. Resin companions take none and leave at once. A player
     * victim gets the resin, quartz, amethyst, diamond, copper and netherite checks. Then, for any
     * victim, a player attacker found in the source gets the netherite aggro and copper lightning
     * checks.
     */
    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof LivingEntity victim)) {
            return;
        }

        // The causing entity is resolved once and reused by the creaking, lightning and netherite
        // checks below.
        Entity sourceEntity = getSourceEntityCompat(event.getSource());

        // Returning here means hits on a companion never reach the attacker section, so they
        // cannot trigger copper lightning or netherite aggro.
        if (ForgeTrimRuntime.isResinCompanion(victim)) {
            ForgeTrimRuntime.emitResinCompanionParticlesTowardOwner(victim);
            event.setAmount(0.0F);
            return;
        }

        if (victim instanceof ServerPlayer player) {
            // Zeroes creaking damage for resin wearers but does not return. Later checks still run
            // on a zero amount: the diamond stacks are skipped, while the amethyst sound, copper
            // empower and netherite retaliation still run.
            if (isCreakingEntity(sourceEntity) && ForgeTrimRuntime.hasResinBonus(player)) {
                event.setAmount(0.0F);
            }

            // Quartz fire immunity returns at once, so a fire hit on a quartz wearer skips the
            // amethyst sound, the diamond stacks, copper, netherite and the attacker section.
            if (ForgeTrimRuntime.hasQuartzBonus(player) && isQuartzFireDamage(event.getSource())) {
                event.setAmount(0.0F);
                return;
            }

            if (ForgeTrimRuntime.hasAmethystBonus(player)) {
                ForgeTrimRuntime.playAmethystBreakSound(player, 0.85F, 0.85F, 0.3F);
            }

            // Both diamond checks read the amount left after the earlier zeroing. For example, 4.5
            // damage gives a regen stack only, 6 gives regen and resistance, and a zeroed creaking
            // hit gives neither.
            if (ForgeTrimRuntime.hasDiamondBonus(player) && event.getAmount() > 0.0F) {
                ForgeTrimRuntime.applyDiamondRegenStack(player);
            }
            if (ForgeTrimRuntime.hasDiamondBonus(player) && event.getAmount() >= 5.0F) {
                ForgeTrimRuntime.applyDiamondResistanceStack(player);
            }

            // Lightning is detected either from the damage source or from the causing entity's
            // class or type name, so a bolt counts even when the damage-type lookups fail.
            if (isLightningDamage(event.getSource()) || isLightningSourceEntity(sourceEntity)) {
                ForgeTrimRuntime.tryActivateCopperEmpower(player);
            }

            // Retaliation needs a living attacker. isEntityAliveCompat answers true when aliveness
            // cannot be read, so in that case it goes ahead.
            if (ForgeTrimRuntime.hasNetheriteBonus(player) && sourceEntity instanceof LivingEntity attacker && isEntityAliveCompat(attacker)) {
                ForgeTrimRuntime.applyNetheriteWeaknessRetaliation(attacker);
            }
        }

        // Finds a player from the causing entity or the direct entity, including a projectile's
        // owner. This section runs for any victim, player or mob, that was not a resin companion
        // and did not hit the quartz return.
        ServerPlayer attacker = getAttackingServerPlayer(event.getSource());
        if (attacker == null) {
            return;
        }

        // A netherite wearer who hits a hostile monster becomes that monster's target, set
        // directly on the mob.
        if (victim instanceof Monster hostile && ForgeTrimRuntime.hasNetheriteBonus(attacker)) {
            ForgeTrimRuntime.setMobTargetCompat(hostile, attacker);
        }

        // Every resolved player attacker gets a copper lightning attempt, even when the amount was
        // zeroed above. The third argument is passed as null.
        ForgeTrimRuntime.tryProcCopperLightning(attacker, victim, null);
    }

    // Lowest priority: a break that another listener cancels never reaches this one.
    @SubscribeEvent(priority = Priority.LOWEST)
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only a server-side break by a server player with the gold bonus continues. Each guard
        // returns quietly, and the break itself is never changed.
        if (!(event.getLevel() instanceof ServerLevel world)) {
            return;
        }

        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        if (!ForgeTrimRuntime.hasGoldBonus(player)) {
            return;
        }

        // getBlockFromState returns null if no Block accessor answers, which ends the handler.
        Block block = getBlockFromState(event.getState());
        if (block == null) {
            return;
        }
        // isOreBlock accepts any registry id ending in _ore. Ores whose path is not in the table
        // in createGoldOreFallbackBonus pass here but get null back at the next step, so they
        // receive nothing.
        if (!isOreBlock(block)) {
            return;
        }
        // No bonus where the ore gives no raw drop: creative breaks drop nothing, silk touch drops the ore itself.
        if (player.isCreative() || ForgeLapisEnchantHandler.levelForEnchantIdOnStack("minecraft:silk_touch",
                ForgeCompatAccess.getItemBySlot(player, EquipmentSlot.MAINHAND)) > 0) {
            return;
        }

        // The bonus is always one item, such as one raw iron for iron or deepslate iron ore.
        ItemStack extra = createGoldOreFallbackBonus(block);
        if (ForgeCompatStacks.isEmpty(extra)) {
            return;
        }

        // The copy is the object handed to the inventory. If the inventory takes only part of it,
        // the remainder left in that same object is what gets dropped.
        ItemStack give = cloneStackCompat(extra);
        if (!tryGivePlayerStack(player, give)) {
            tryDropPlayerStack(player, give);
        }
    }

    /**
     * Gives back part of the emerald cost after a villager trade when the player has the emerald
     * bonus. Non-emerald costs contribute nothing, and the refund is given to the inventory or
     * dropped at the player.
     */
    @SubscribeEvent
    public void onTradeWithVillager(TradeWithVillagerEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer playerEntity)) {
            return;
        }

        if (!ForgeTrimRuntime.hasEmeraldBonus(playerEntity)) {
            return;
        }

        MerchantOffer offer = event.getMerchantOffer();
        if (offer == null) {
            return;
        }

        // The array always has two slots, and either slot may be null when the offer has no such
        // cost or the lookup fails.
        ItemStack[] costs = getOfferCostsCompat(offer);
        ItemStack costA = costs[0];
        ItemStack costB = costs[1];

        // Each cost slot is refunded on its own, so an offer with emeralds in both slots gets a
        // refund from each. Single-emerald costs refund 0, and if both slots refund 0 the handler
        // stops below.
        int refund = 0;
        refund += getEmeraldRefund(costA);
        refund += getEmeraldRefund(costB);

        if (refund <= 0) {
            return;
        }

        // The total is passed unclamped to createEmeraldStack, which returns null if no
        // minecraft:emerald item is registered.
        ItemStack emeralds = createEmeraldStack(refund);
        if (ForgeCompatStacks.isEmpty(emeralds)) {
            return;
        }

        if (!tryGivePlayerStack(playerEntity, emeralds)) {
            tryDropPlayerStack(playerEntity, emeralds);
        }
    }

    /**
     * Plays the amethyst motion sound on each jump of a server player with the amethyst bonus.
     * This is separate from the step sound in onLivingTick, and its throttle does not apply to
     * jumps.
     */
    @SubscribeEvent
    public void onLivingJump(LivingEvent.LivingJumpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!ForgeTrimRuntime.hasAmethystBonus(player)) {
            return;
        }

        ForgeTrimRuntime.playAmethystMotionSound(player, 0.7F, 1.0F, 0.25F);
    }

    /**
     * Passes the logging-out player to the resin companion cleanup. Non-server players are
     * ignored.
     */
    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ForgeTrimRuntime.handleResinOwnerLogout(player);
    }

    /**
     * Living tick events fire for every living entity, so all but server players are filtered out
     * first. For players it drives the redstone aura and the amethyst step sound.
     */
    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The aura is ticked here on every living tick, before any amethyst check, so it runs
        // whatever the amethyst state.
        ForgeTrimRuntime.tickRedstoneAura(player);
        long nowMs = System.currentTimeMillis();
        // Keys are identity hashes, not UUIDs, so state follows the player object. A new object
        // after respawn or relog starts with fresh entries.
        int redstoneKey = System.identityHashCode(player);
        long last = REDSTONE_PLAYER_TICK_LOG.getOrDefault(redstoneKey, 0L);
        // When no entry exists the default 0 makes the gap huge, so the first tick with a full
        // redstone trim is recorded at once. After that, at most one timestamp is written every
        // 3000 ms.
        if (nowMs - last >= 3000L && ForgeTrimRuntime.hasFullRedstoneTrimNow(player)) {
            REDSTONE_PLAYER_TICK_LOG.put(redstoneKey, nowMs);
        }

        int key = System.identityHashCode(player);
        // Removing the entry means that when the bonus returns, the first grounded tick only
        // records a position, so no sound plays on the tick the bonus is regained.
        if (!ForgeTrimRuntime.hasAmethystBonus(player)) {
            AMETHYST_STEP_STATE.remove(key);
            return;
        }

        // Airborne ticks leave the stored state alone, so the first grounded tick after a jump
        // measures distance from the last grounded position.
        if (!isEntityOnGroundCompat(player)) {
            return;
        }

        double x = ForgeCompatPosition.x(player);
        double y = ForgeCompatPosition.y(player);
        double z = ForgeCompatPosition.z(player);
        long now = System.currentTimeMillis();

        StepState prev = AMETHYST_STEP_STATE.get(key);
        // The position is overwritten on every grounded tick, while the previous sound time is
        // carried over. The distance below therefore measures movement since the last grounded
        // tick, not since the last sound.
        AMETHYST_STEP_STATE.put(key, new StepState(x, y, z, prev == null ? 0L : prev.lastSoundMs));
        if (prev == null) {
            return;
        }

        // Step sound only after moving far enough since the last tick, throttled to one per 240 ms.
        double dx = x - prev.x;
        double dy = y - prev.y;
        double dz = z - prev.z;
        double distSq = (dx * dx) + (dy * dy) + (dz * dz);
        // 0.0144 is 0.12 squared, so a tick moving less than 0.12 blocks in straight-line distance
        // is ignored. Vertical movement counts too.
        if (distSq < 0.0144) {
            return;
        }

        // After a reset or on first use lastSoundMs is 0, so the first qualifying step always
        // passes this check.
        if (now - prev.lastSoundMs < 240L) {
            return;
        }

        ForgeTrimRuntime.playAmethystMotionSound(player, 0.6F, 0.9F, 0.2F);
        // Replaces the entry written above with the same position but the new sound time, which
        // starts the next throttle window.
        AMETHYST_STEP_STATE.put(key, new StepState(x, y, z, now));
    }

    /**
     * Ticks the redstone aura for every player returned by m_6846_().m_11314_() on the server. Any
     * exception stops the loop quietly, so players after the one that failed are skipped for that
     * tick.
     */
    public void onServerTick(TickEvent.ServerTickEvent event) {
        try {
            for (ServerPlayer player : event.server().m_6846_().m_11314_()) {
                ForgeTrimRuntime.tickRedstoneAura(player);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same redstone work as the start of onLivingTick, sharing the same map and key. Whichever
     * listener runs first in a window writes the timestamp, and the other then sees a gap under
     * 3000 ms.
     */
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        ServerPlayer player = getServerPlayerFromTickEvent(event);
        if (player == null) {
            return;
        }
        ForgeTrimRuntime.tickRedstoneAura(player);
        long now = System.currentTimeMillis();
        int key = System.identityHashCode(player);
        long last = REDSTONE_PLAYER_TICK_LOG.getOrDefault(key, 0L);
        if (now - last >= 3000L && ForgeTrimRuntime.hasFullRedstoneTrimNow(player)) {
            REDSTONE_PLAYER_TICK_LOG.put(key, now);
        }
    }

    /**
     * Finds the player in a tick event that is typed only as Object. For each name in order it
     * tries a public zero-argument method, then a field of that name declared on the event's own
     * class. getDeclaredField does not search superclasses. The first value that is a ServerPlayer
     * is returned, otherwise null.
     */
    private ServerPlayer getServerPlayerFromTickEvent(Object event) {
        if (event == null) {
            return null;
        }

        try {
            for (String name : new String[]{"getPlayer", "getEntity", "player", "entity", "f_92596_", "f_92597_"}) {
                try {
                    Method m = event.getClass().getMethod(name);
                    m.setAccessible(true);
                    Object out = m.invoke(event);
                    if (out instanceof ServerPlayer sp) {
                        return sp;
                    }
                } catch (Throwable ignored) {
                }

                try {
                    Field f = event.getClass().getDeclaredField(name);
                    f.setAccessible(true);
                    Object out = f.get(event);
                    if (out instanceof ServerPlayer sp) {
                        return sp;
                    }
                } catch (Throwable ignored) {
                }
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    // Refunds roughly half of an emerald cost, keeping at least one emerald spent.
    private int getEmeraldRefund(ItemStack cost) {
        // Empty stacks and non-emerald items give 0, so mixed offers refund only the emerald part.
        if (ForgeCompatStacks.isEmpty(cost) || !isEmeraldItem(cost)) {
            return 0;
        }

        int count = ForgeCompatStacks.getCount(cost);
        // For example, a cost of 1 keeps 1 and refunds 0, a cost of 5 keeps max(1, 2) = 2 and
        // refunds 3, and a cost of 64 keeps 32 and refunds 32.
        int discounted = Math.max(1, count / 2);
        return count - discounted;
    }

    /**
     * Matches by registry id, lowercased: minecraft:emerald, or any namespace whose id ends in
     * ":emerald". If the registry lookup throws, it falls back to whether the item's string form
     * contains "emerald".
     */
    private boolean isEmeraldItem(ItemStack stack) {
        if (ForgeCompatStacks.isEmpty(stack)) {
            return false;
        }
        Item item = ForgeCompatStacks.getItem(stack);
        if (item == null) {
            return false;
        }
        try {
            Identifier key = ForgeRegistries.ITEMS.getKey(item);
            if (key == null) {
                return false;
            }
            String id = String.valueOf(key).toLowerCase();
            return "minecraft:emerald".equals(id) || id.endsWith(":emerald");
        } catch (Throwable ignored) {
            try {
                String t = String.valueOf(item).toLowerCase();
                return t.contains("emerald");
            } catch (Throwable ignored2) {
                return false;
            }
        }
    }

    /**
     * Looks for the item registered exactly as minecraft:emerald by walking the whole item
     * registry. It returns a stack of the given count, or null when the count is 0 or less, or
     * when the item is not found. The count is not clamped here.
     */
    private ItemStack createEmeraldStack(int count) {
        if (count <= 0) {
            return null;
        }
        try {
            // A lookup failure on one item is swallowed inside the loop and only skips that item;
            // the outer catch covers a failure of the iteration itself.
            for (Item item : ForgeRegistries.ITEMS.getValues()) {
                try {
                    Object key = ForgeRegistries.ITEMS.getKey(item);
                    if (key == null) {
                        continue;
                    }
                    String id = String.valueOf(key).toLowerCase();
                    if (!"minecraft:emerald".equals(id)) {
                        continue;
                    }
                    return new ItemStack(item, count);
                } catch (Throwable ignored) {
                }
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Each of these two wrappers runs the full two-slot lookup and keeps one slot.
     */
    private ItemStack getOfferCostACompat(MerchantOffer offer) {
        return getOfferCostsCompat(offer)[0];
    }

    private ItemStack getOfferCostBCompat(MerchantOffer offer) {
        return getOfferCostsCompat(offer)[1];
    }

    /**
     * Reads both cost slots as ItemStacks. The stack getters are tried first, and the item-cost
     * accessors are used only when both getters give empty or null. The second item cost comes
     * wrapped in an Optional and is unwrapped before conversion.
     */
    private ItemStack[] getOfferCostsCompat(MerchantOffer offer) {
        if (offer == null) {
            return new ItemStack[]{null, null};
        }

        ItemStack costA = invokeOfferStackMethod(offer, "getCostA", "m_45358_");
        ItemStack costB = invokeOfferStackMethod(offer, "getCostB", "m_45364_");
        // If either slot is non-empty, both getter results are used as they are, and the other
        // slot may still be null or empty.
        if (!ForgeCompatStacks.isEmpty(costA) || !ForgeCompatStacks.isEmpty(costB)) {
            return new ItemStack[]{costA, costB};
        }

        Object itemCostA = invokeOfferObjectMethod(offer, "getItemCostA", "m_319694_");
        Object itemCostBOptional = invokeOfferObjectMethod(offer, "getItemCostB", "m_320423_");
        Object itemCostB = unwrapOptional(itemCostBOptional);

        return new ItemStack[]{itemCostToStack(offer, itemCostA), itemCostToStack(offer, itemCostB)};
    }

    /**
     * Tries each name in order and accepts only a public zero-argument method declared to return
     * ItemStack. It returns the first ItemStack produced, or null if none.
     */
    private ItemStack invokeOfferStackMethod(MerchantOffer offer, String... names) {
        for (String name : names) {
            try {
                Method m = offer.getClass().getMethod(name);
                if (m.getParameterCount() != 0) {
                    continue;
                }
                if (!ItemStack.class.isAssignableFrom(m.getReturnType())) {
                    continue;
                }
                m.setAccessible(true);
                Object out = m.invoke(offer);
                if (out instanceof ItemStack stack) {
                    return stack;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Unlike the stack variant, this returns whatever the first callable name gives, even null.
     * The next name is tried only when the lookup or call throws.
     */
    private Object invokeOfferObjectMethod(MerchantOffer offer, String... names) {
        for (String name : names) {
            try {
                Method m = offer.getClass().getMethod(name);
                if (m.getParameterCount() != 0) {
                    continue;
                }
                m.setAccessible(true);
                return m.invoke(offer);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Turns an Optional into its content or null; any other value, null included, is returned
     * unchanged.
     */
    private Object unwrapOptional(Object value) {
        if (value instanceof Optional<?> opt) {
            return opt.orElse(null);
        }
        return value;
    }

    /**
     * Builds a stack from an item-cost object in three steps. First it copies a stack from an
     * itemStack-style accessor. Failing that, it extracts the item and a count clamped to 1..64 by
     * reflection. Finally it applies the offer's modified cost count for that cost, when one can
     * be computed. It returns null when no item can be found.
     */
    private ItemStack itemCostToStack(MerchantOffer offer, Object itemCost) {
        if (itemCost == null) {
            return null;
        }

        ItemStack base = null;
        for (String methodName : new String[]{"itemStack", "f_315785_"}) {
            try {
                Method m = itemCost.getClass().getMethod(methodName);
                if (m.getParameterCount() != 0 || !ItemStack.class.isAssignableFrom(m.getReturnType())) {
                    continue;
                }
                m.setAccessible(true);
                Object out = m.invoke(itemCost);
                if (out instanceof ItemStack stack) {
                    // Copying means the count change at the end alters only the returned stack and
                    // not the stack held by the cost object.
                    base = cloneStackCompat(stack);
                    break;
                }
            } catch (Throwable ignored) {
            }
        }

        if (ForgeCompatStacks.isEmpty(base)) {
            Item item = extractItemFromValue(itemCost);
            if (item == null) {
                return null;
            }
            int count = 1;
            Integer c = extractCountFromValue(itemCost);
            if (c != null) {
                // The count is clamped: 0 becomes 1, 100 becomes 64, and 12 stays 12. A count that
                // cannot be found defaults to 1.
                count = Math.max(1, Math.min(64, c));
            }
            base = new ItemStack(item, count);
        }

        Integer modifiedCount = null;
        for (String methodName : new String[]{"getModifiedCostCount", "m_319639_"}) {
            try {
                for (Method m : offer.getClass().getMethods()) {
                    if (!m.getName().equals(methodName) || m.getParameterCount() != 1) {
                        continue;
                    }
                    if (m.getReturnType() != int.class && m.getReturnType() != Integer.class) {
                        continue;
                    }
                    Class<?> p = m.getParameterTypes()[0];
                    // The parameter is accepted if its type and the cost's class are assignable in
                    // either direction. Otherwise the one-argument overload is skipped before
                    // invoking.
                    if (!p.isAssignableFrom(itemCost.getClass()) && !itemCost.getClass().isAssignableFrom(p)) {
                        continue;
                    }
                    m.setAccessible(true);
                    Object out = m.invoke(offer, itemCost);
                    if (out instanceof Number n) {
                        // The modified count is clamped to 1..64. This break leaves the method
                        // scan, and the check below leaves the name loop, so the first usable
                        // result wins.
                        modifiedCount = Math.max(1, Math.min(64, n.intValue()));
                        break;
                    }
                }
            } catch (Throwable ignored) {
            }
            if (modifiedCount != null) {
                break;
            }
        }

        if (modifiedCount != null) {
            // Only reached with a non-null base, since the branch above either assigns a new stack
            // or has already returned null.
            base.m_41764_(modifiedCount);
        }
        return base;
    }

    /**
     * Two stacks count as the same type when both are non-empty and hold the identical Item
     * instance. Count and other data are ignored.
     */
    private boolean sameStackType(ItemStack a, ItemStack b) {
        if (ForgeCompatStacks.isEmpty(a) || ForgeCompatStacks.isEmpty(b)) {
            return false;
        }
        try {
            Item ai = ForgeCompatStacks.getItem(a);
            Item bi = ForgeCompatStacks.getItem(b);
            return ai != null && ai == bi;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Searches a value for an emerald-like cost in stages of increasing breadth: Optional
     * unwrapping, a plain ItemStack, a stack-like accessor, direct item and count extraction, a
     * name-based method pass, and finally a bounded deep scan. Only the two stack stages require
     * the result to be an emerald. The later stages return whatever item they find, with its count
     * clamped to 1..64.
     */
    private ItemStack extractCostLikeStack(Object value) {
        if (value == null) {
            return null;
        }

        if (value instanceof Optional<?> opt) {
            if (opt.isEmpty()) {
                return null;
            }
            return extractCostLikeStack(opt.get());
        }

        if (value instanceof ItemStack stack) {
            // A non-emerald ItemStack ends the search with null rather than falling through to the
            // later stages.
            return isEmeraldItem(stack) ? stack : null;
        }

        ItemStack stackLike = extractItemStackLike(value);
        if (!ForgeCompatStacks.isEmpty(stackLike) && isEmeraldItem(stackLike)) {
            return stackLike;
        }

        Item item = extractItemFromValue(value);
        Integer count = extractCountFromValue(value);
        if (item == null || count == null) {
            try {
                // A single pass over all public zero-argument methods. Because of the else-if
                // order, int methods are examined for a count only after the item has been found,
                // so count-named methods listed before the item accessor are skipped.
                for (Method m : value.getClass().getMethods()) {
                    if (m.getParameterCount() != 0) {
                        continue;
                    }
                    m.setAccessible(true);

                    if (item == null && Item.class.isAssignableFrom(m.getReturnType())) {
                        Object out = m.invoke(value);
                        if (out instanceof Item i) {
                            item = i;
                        }
                    } else if (item == null) {
                        String n = m.getName().toLowerCase();
                        // While the item is still missing, only methods whose names mention item,
                        // holder or value are called, and their results are unwrapped through
                        // extractItemFromValue.
                        if (n.contains("item") || n.contains("holder") || n.contains("value")) {
                            Object out = m.invoke(value);
                            Item nested = extractItemFromValue(out);
                            if (nested != null) {
                                item = nested;
                            }
                        }
                    } else if (count == null && (m.getReturnType() == int.class || m.getReturnType() == Integer.class)) {
                        String n = m.getName().toLowerCase();
                        if (n.contains("count") || n.contains("amount") || n.contains("quantity")) {
                            Object out = m.invoke(value);
                            if (out instanceof Number num) {
                                count = num.intValue();
                            }
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        if (item == null || count == null) {
            // The identity map stops the deep scan from visiting the same object twice. It starts
            // at depth 0 and keeps any value already found, filling only the missing item or
            // count.
            CostData deep = deepScanCostData(value, new IdentityHashMap<>(), 0);
            if (item == null) {
                item = deep.item;
            }
            if (count == null) {
                count = deep.count;
            }
        }

        if (item == null) {
            return null;
        }
        // A missing count becomes 1, and a found count is clamped to 1..64.
        int c = count == null ? 1 : Math.max(1, Math.min(64, count));
        return new ItemStack(item, c);
    }

    /**
     * Guesses a stack count from a value. Among non-static declared fields holding any Number in
     * 1..64, it keeps the smallest. Then the first int-returning public method whose name mentions
     * count, amount or quantity returns at once; other int methods in range also compete for the
     * smallest. For example, fields 3 and 20 give 3, but a getCount returning 16 makes the result
     * 16.
     */
    private Integer extractCountFromValue(Object value) {
        if (value == null) {
            return null;
        }

        Integer best = null;
        try {
            for (Field f : value.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                // One try surrounds the whole field loop, so a field that cannot be made
                // accessible or read ends the field scan. The method scan below still runs.
                f.setAccessible(true);
                Object v = f.get(value);
                if (!(v instanceof Number n)) {
                    continue;
                }
                int c = n.intValue();
                if (c <= 0 || c > 64) {
                    continue;
                }
                if (best == null || c < best) {
                    best = c;
                }
            }
        } catch (Throwable ignored) {
        }

        try {
            for (Method m : value.getClass().getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0) {
                    continue;
                }
                Class<?> rt = m.getReturnType();
                if (rt != int.class && rt != Integer.class) {
                    continue;
                }
                m.setAccessible(true);
                Object out = m.invoke(value);
                if (!(out instanceof Number n)) {
                    continue;
                }
                int c = n.intValue();
                if (c <= 0 || c > 64) {
                    continue;
                }
                String name = m.getName().toLowerCase();
                if (name.contains("count") || name.contains("amount") || name.contains("quantity")) {
                    return c;
                }
                if (best == null || c < best) {
                    best = c;
                }
            }
        } catch (Throwable ignored) {
        }

        return best;
    }

    /**
     * Recursively searches fields and getter results for an Item and a count. Recursion stops past
     * depth 3, or when the object was already visited, and the result may be partial. An Item,
     * ItemStack or Number is a leaf. Sub-results fill only the parts still missing, and the scan
     * returns as soon as both are found.
     */
    private CostData deepScanCostData(Object value, Map<Object, Boolean> seen, int depth) {
        CostData out = new CostData();
        if (value == null || depth > 3) {
            return out;
        }
        // The map compares objects by identity, so two equal but distinct objects are both
        // visited, while a cycle back to the same object ends at once.
        if (seen.put(value, Boolean.TRUE) != null) {
            return out;
        }

        if (value instanceof Item i) {
            out.item = i;
            return out;
        }
        if (value instanceof ItemStack stack) {
            if (!ForgeCompatStacks.isEmpty(stack)) {
                out.item = ForgeCompatStacks.getItem(stack);
                // A stack leaf gives both parts at once, with its count clamped to 1..64. An empty
                // stack gives nothing.
                out.count = Math.max(1, Math.min(64, ForgeCompatStacks.getCount(stack)));
            }
            return out;
        }
        if (value instanceof Number n) {
            int c = n.intValue();
            // Numbers outside 1..64 are not treated as counts.
            if (c > 0 && c <= 64) {
                out.count = c;
            }
            return out;
        }
        if (value instanceof Optional<?> opt) {
            if (opt.isPresent()) {
                return deepScanCostData(opt.get(), seen, depth + 1);
            }
            return out;
        }

        Item directItem = extractItemFromValue(value);
        if (directItem != null) {
            out.item = directItem;
        }
        Integer directCount = extractCountFromValue(value);
        if (directCount != null) {
            out.count = directCount;
        }
        // The shallow extractors often find both parts, which avoids the field and method
        // recursion.
        if (out.complete()) {
            return out;
        }

        try {
            for (Field f : value.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Object v = f.get(value);
                CostData nested = deepScanCostData(v, seen, depth + 1);
                if (out.item == null) {
                    out.item = nested.item;
                }
                if (out.count == null) {
                    out.count = nested.count;
                }
                if (out.complete()) {
                    return out;
                }
            }
        } catch (Throwable ignored) {
        }

        try {
            for (Method m : value.getClass().getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0) {
                    continue;
                }
                Class<?> rt = m.getReturnType();
                // Skips getters that return nothing or return Class or reflection objects.
                // Following those would only reach metadata, not cost data.
                if (rt == void.class || rt == Class.class || rt.getName().startsWith("java.lang.reflect")) {
                    continue;
                }
                m.setAccessible(true);
                Object v = m.invoke(value);
                CostData nested = deepScanCostData(v, seen, depth + 1);
                if (out.item == null) {
                    out.item = nested.item;
                }
                if (out.count == null) {
                    out.count = nested.count;
                }
                if (out.complete()) {
                    return out;
                }
            }
        } catch (Throwable ignored) {
        }

        return out;
    }

    /**
     * Finds an Item inside a value: the value itself, a Holder's m_203334_ value, or an Optional's
     * content. Otherwise it calls every public zero-argument method and recurses into each result,
     * and the first Item found at any depth is returned. A Holder whose value is not an Item falls
     * through to that method scan.
     */
    private Item extractItemFromValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Item i) {
            return i;
        }
        if (value instanceof Holder<?> holder) {
            try {
                Object hv = holder.m_203334_();
                if (hv instanceof Item heldItem) {
                    return heldItem;
                }
            } catch (Throwable ignored) {
            }
        }
        if (value instanceof Optional<?> opt) {
            if (opt.isEmpty()) {
                return null;
            }
            return extractItemFromValue(opt.get());
        }
        try {
            for (Method m : value.getClass().getMethods()) {
                if (m.getParameterCount() != 0) {
                    continue;
                }
                m.setAccessible(true);
                Object out = m.invoke(value);
                if (out instanceof Item heldItem) {
                    return heldItem;
                }
                // The recursion has no depth limit or visited set of its own; any Throwable from
                // deep calls is swallowed by the surrounding catch, which gives up on the
                // remaining methods.
                Item nested = extractItemFromValue(out);
                if (nested != null) {
                    return nested;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Mutable pair filled piece by piece during the deep scan. Either part may stay null.
     */
    private static final class CostData {
        private Item item;
        private Integer count;

        /**
         * True once both an item and a count have been found, which is the early-exit signal for
         * deepScanCostData.
         */
        private boolean complete() {
            return item != null && count != null;
        }
    }

    /**
     * Returns a value that is itself an ItemStack, unwraps Optionals, or calls the first public
     * zero-argument method that returns ItemStack and whose name contains itemstack, stack, create
     * or as. The short "as" test lets many names through. No emerald check is done here.
     */
    private ItemStack extractItemStackLike(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof ItemStack stack) {
            return stack;
        }
        if (value instanceof Optional<?> opt) {
            if (opt.isEmpty()) {
                return null;
            }
            return extractItemStackLike(opt.get());
        }

        try {
            for (Method m : value.getClass().getMethods()) {
                if (m.getParameterCount() != 0 || !ItemStack.class.isAssignableFrom(m.getReturnType())) {
                    continue;
                }
                String n = m.getName().toLowerCase();
                if (!(n.contains("itemstack") || n.contains("stack") || n.contains("create") || n.contains("as"))) {
                    continue;
                }
                m.setAccessible(true);
                Object out = m.invoke(value);
                if (out instanceof ItemStack stackOut) {
                    return stackOut;
                }
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Rewrites mob targeting in priority order. A mob with a forced retaliation companion is
     * pointed at it. A creaking is stopped from targeting a resin wearer. A monster that netherite
     * intimidation applies to drops its player target. Each rule that acts returns, so at most one
     * applies per event.
     */
    @SubscribeEvent
    public void onLivingChangeTarget(LivingChangeTargetEvent event) {
        // Mob is wider than Monster, so the forced-companion rule also covers non-hostile mobs.
        if (event.getEntity() instanceof Mob hostile) {
            LivingEntity forcedCompanion = ForgeTrimRuntime.getForcedRetaliationCompanion(hostile);
            // When the new target already is the companion, nothing is forced, and the creaking
            // and netherite checks below still run.
            if (forcedCompanion != null && event.getNewTarget() != forcedCompanion) {
                event.setNewTarget(forcedCompanion);
                // The target is set on the mob as well as on the event, so the change holds
                // however the event result is applied.
                ForgeTrimRuntime.setMobTargetCompat(hostile, forcedCompanion);
                return;
            }
        }

        if (isCreakingEntity(event.getEntity())
                && event.getNewTarget() instanceof ServerPlayer creakingTarget
                && ForgeTrimRuntime.hasResinBonus(creakingTarget)) {
            // Clearing the target on the event is all that is done for the creaking; its existing
            // target on the mob is not cleared here.
            event.setNewTarget(null);
            return;
        }

        // Whether intimidation applies is left to shouldApplyNetheriteIntimidation. When it does,
        // the shiver visual plays and both the event's new target and the mob's own target are
        // cleared.
        if (event.getEntity() instanceof Monster monsterTarget && event.getNewTarget() instanceof ServerPlayer player) {
            if (!ForgeTrimRuntime.shouldApplyNetheriteIntimidation(monsterTarget, player)) {
                return;
            }
            ForgeTrimRuntime.applyNetheriteShiverVisual(monsterTarget);
            event.setNewTarget(null);
            ForgeTrimRuntime.clearMobTargetCompat(monsterTarget);
        }
    }

    /**
     * Decides whether an entity is a creaking by the substring "creaking", tested in turn on the
     * entity type's registry key from EntityType.m_20613_, on the type's string form, and finally
     * on the entity's class name. The class-name test runs even when a type was found but did not
     * match.
     */
    private boolean isCreakingEntity(Entity entity) {
        if (entity == null) {
            return false;
        }

        Object type = null;
        try {
            // The named getters are tried first, and the return-type scan below runs only if
            // neither yields a non-null EntityType.
            for (String name : new String[]{"getType", "m_6095_"}) {
                try {
                    Method m = entity.getClass().getMethod(name);
                    if (m.getParameterCount() != 0 || !EntityType.class.isAssignableFrom(m.getReturnType())) {
                        continue;
                    }
                    m.setAccessible(true);
                    Object out = m.invoke(entity);
                    if (out != null) {
                        type = out;
                        break;
                    }
                } catch (Throwable ignored) {
                }
            }

            if (type == null) {
                for (Method m : entity.getClass().getMethods()) {
                    if (m.getParameterCount() != 0 || !EntityType.class.isAssignableFrom(m.getReturnType())) {
                        continue;
                    }
                    m.setAccessible(true);
                    Object out = m.invoke(entity);
                    if (out != null) {
                        type = out;
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        if (type instanceof EntityType<?> et) {
            try {
                Object key = EntityType.m_20613_(et);
                if (key != null) {
                    String keyText = String.valueOf(key).toLowerCase();
                    if (keyText.contains("creaking")) {
                        return true;
                    }
                }
            } catch (Throwable ignored) {
            }
            try {
                String t = String.valueOf(et).toLowerCase();
                if (t.contains("creaking")) {
                    return true;
                }
            } catch (Throwable ignored) {
            }
        }

        String className = entity.getClass().getName().toLowerCase();
        return className.contains("creaking");
    }

    /**
     * Returns the entity credited with causing the damage. The direct m_7639_ call is used when it
     * does not throw, even if it returns null. The named and scanned fallbacks run only after a
     * throw, and they may return the direct entity, such as a projectile, because its getter names
     * are in the list.
     */
    private Entity getSourceEntityCompat(DamageSource source) {
        if (source == null) {
            return null;
        }

        try {
            return source.m_7639_();
        } catch (Throwable ignored) {
        }

        for (String name : new String[]{"getEntity", "m_7639_", "getDirectEntity", "m_7637_"}) {
            try {
                Method m = source.getClass().getMethod(name);
                if (m.getParameterCount() != 0 || !Entity.class.isAssignableFrom(m.getReturnType())) {
                    continue;
                }
                m.setAccessible(true);
                Object out = m.invoke(source);
                if (out instanceof Entity entityOut) {
                    return entityOut;
                }
            } catch (Throwable ignored) {
            }
        }

        try {
            for (Method m : source.getClass().getMethods()) {
                if (m.getParameterCount() != 0 || !Entity.class.isAssignableFrom(m.getReturnType())) {
                    continue;
                }
                m.setAccessible(true);
                Object out = m.invoke(source);
                if (out instanceof Entity entityOut) {
                    return entityOut;
                }
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Same pattern for the direct entity. A null from m_7640_ is returned as it is, and the named
     * fallbacks run only if that call throws.
     */
    private Entity getDirectSourceEntityCompat(DamageSource source) {
        if (source == null) {
            return null;
        }

        try {
            return source.m_7640_();
        } catch (Throwable ignored) {
        }

        for (String name : new String[]{"getDirectEntity", "m_7637_"}) {
            try {
                Method m = source.getClass().getMethod(name);
                if (m.getParameterCount() != 0 || !Entity.class.isAssignableFrom(m.getReturnType())) {
                    continue;
                }
                m.setAccessible(true);
                Object out = m.invoke(source);
                if (out instanceof Entity entityOut) {
                    return entityOut;
                }
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    /**
     * Checks the causing entity and then the direct entity. Either may be a player itself, or a
     * projectile whose owner is a player, so arrows and similar shots are credited to their
     * shooter. It returns null when neither leads to a server player.
     */
    private ServerPlayer getAttackingServerPlayer(DamageSource source) {
        if (source == null) {
            return null;
        }

        Entity[] candidates = new Entity[]{
                getSourceEntityCompat(source),
                getDirectSourceEntityCompat(source)
        };
        for (Entity candidate : candidates) {
            if (candidate == null) {
                continue;
            }
            if (candidate instanceof ServerPlayer sp) {
                return sp;
            }

            if (candidate instanceof Projectile projectile) {
                try {
                    // m_19749_ is tried first; the named lookup below runs only when it throws or
                    // returns something other than a player.
                    Entity owner = projectile.m_19749_();
                    if (owner instanceof ServerPlayer sp) {
                        return sp;
                    }
                } catch (Throwable ignored) {
                }

                try {
                    // Both names share one try, so if getOwner is missing, the exception ends the
                    // loop before the second name is tried.
                    for (String name : new String[]{"getOwner", "m_37282_"}) {
                        Method m = projectile.getClass().getMethod(name);
                        if (m.getParameterCount() != 0) {
                            continue;
                        }
                        m.setAccessible(true);
                        Object out = m.invoke(projectile);
                        if (out instanceof ServerPlayer sp) {
                            return sp;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }

        return null;
    }

    /**
     * Treats damage as fire when the source carries the tag DamageTypeTags.f_268745_, or when its
     * type id contains one of the listed substrings. The final "fire" test alone accepts any id
     * with fire in it, such as in_fire or fireball, while lava and hot_floor match only through
     * their own entries.
     */
    private boolean isQuartzFireDamage(DamageSource source) {
        if (source == null) {
            return false;
        }

        try {
            if (source.m_269533_(DamageTypeTags.f_268745_)) {
                return true;
            }
        } catch (Throwable ignored) {
        }

        // getDamageSourceIdCompat never returns null, so an empty string is the only "unknown"
        // case.
        String id = getDamageSourceIdCompat(source);
        if (id.isEmpty()) {
            return false;
        }

        return id.contains("in_fire")
                || id.contains("on_fire")
                || id.contains("lava")
                || id.contains("hot_floor")
                || id.contains("campfire")
                || id.contains("soul_fire")
                || id.contains("fireball")
                || id.contains("fire");
    }

    /**
     * Checks the tag DamageTypeTags.f_268725_, then the type id, then the causing entity's class
     * name and the string form of its m_6095_ type. Any one of these containing "lightning" is
     * enough.
     */
    private boolean isLightningDamage(DamageSource source) {
        if (source == null) {
            return false;
        }

        try {
            if (source.m_269533_(DamageTypeTags.f_268725_)) {
                return true;
            }
        } catch (Throwable ignored) {
        }

        String id = getDamageSourceIdCompat(source);
        if (!id.isEmpty()) {
            if (id.contains("lightning_bolt") || id.contains("lightning")) {
                return true;
            }
        }

        Entity sourceEntity = getSourceEntityCompat(source);
        if (sourceEntity != null) {
            String className = sourceEntity.getClass().getName().toLowerCase();
            if (className.contains("lightning")) {
                return true;
            }
            try {
                // This return ends the method whatever the type check finds. The final return
                // false is reached only if there is no source entity or this call throws.
                Object type = sourceEntity.m_6095_();
                return type != null && String.valueOf(type).toLowerCase().contains("lightning");
            } catch (Throwable ignored) {
            }
        }

        return false;
    }

    /**
     * Same class-name and type-string test as the end of isLightningDamage, applied to an already
     * resolved entity. A throw from the type call gives false.
     */
    private boolean isLightningSourceEntity(Entity sourceEntity) {
        if (sourceEntity == null) {
            return false;
        }
        try {
            String className = sourceEntity.getClass().getName().toLowerCase();
            if (className.contains("lightning")) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        try {
            Object type = sourceEntity.m_6095_();
            return type != null && String.valueOf(type).toLowerCase().contains("lightning");
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Produces a lowercased id for the damage type. Given a type holder, it returns its unwrapped
     * key's string, or the holder's own string if no key comes back. Only when no holder is found
     * does it use the message-id getter. It returns an empty string when everything fails, never
     * null.
     */
    private String getDamageSourceIdCompat(DamageSource source) {
        if (source == null) {
            return "";
        }

        try {
            Object holder = null;
            for (String name : new String[]{"typeHolder", "m_269150_"}) {
                try {
                    Method m = source.getClass().getMethod(name);
                    if (m.getParameterCount() != 0) {
                        continue;
                    }
                    m.setAccessible(true);
                    Object out = m.invoke(source);
                    if (out != null) {
                        holder = out;
                        break;
                    }
                } catch (Throwable ignored) {
                }
            }

            if (holder != null) {
                try {
                    Method unwrapKey = holder.getClass().getMethod("unwrapKey");
                    unwrapKey.setAccessible(true);
                    Object opt = unwrapKey.invoke(holder);
                    // An absent key falls through to the holder's string, which is still checked
                    // by substring in the callers.
                    if (opt instanceof Optional<?> o && o.isPresent()) {
                        Object key = o.get();
                        return String.valueOf(key).toLowerCase();
                    }
                } catch (Throwable ignored) {
                }

                return String.valueOf(holder).toLowerCase();
            }
        } catch (Throwable ignored) {
        }

        try {
            for (String name : new String[]{"getMsgId", "m_19385_"}) {
                try {
                    Method m = source.getClass().getMethod(name);
                    if (m.getParameterCount() != 0) {
                        continue;
                    }
                    m.setAccessible(true);
                    Object out = m.invoke(source);
                    if (out != null) {
                        return String.valueOf(out).toLowerCase();
                    }
                } catch (Throwable ignored) {
                }
            }
            return "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Any block whose full registry id ends in _ore counts as ore, in any namespace. For example,
     * minecraft:deepslate_iron_ore passes, while a block whose id does not end in _ore does not.
     */
    private boolean isOreBlock(Block block) {
        try {
            Object key = ForgeRegistries.BLOCKS.getKey(block);
            if (key == null) {
                return false;
            }
            String path = String.valueOf(key).toLowerCase();
            return path.endsWith("_ore");
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Same two-pass lookup as the other compat getters: named accessors first, then any public
     * zero-argument method declared to return Block. It returns null if none answers.
     */
    private Block getBlockFromState(BlockState state) {
        if (state == null) {
            return null;
        }

        try {
            for (String name : new String[]{"getBlock", "m_60734_"}) {
                try {
                    Method m = state.getClass().getMethod(name);
                    if (m.getParameterCount() != 0 || !Block.class.isAssignableFrom(m.getReturnType())) {
                        continue;
                    }
                    m.setAccessible(true);
                    Object out = m.invoke(state);
                    if (out instanceof Block b) {
                        return b;
                    }
                } catch (Throwable ignored) {
                }
            }

            for (Method m : state.getClass().getMethods()) {
                if (m.getParameterCount() != 0 || !Block.class.isAssignableFrom(m.getReturnType())) {
                    continue;
                }
                m.setAccessible(true);
                Object out = m.invoke(state);
                if (out instanceof Block b) {
                    return b;
                }
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Maps an ore's registry path to the id of one drop item, then finds that item by walking the
     * item registry. It returns null for unmapped ores, for a missing item, or on any failure.
     */
    private ItemStack createGoldOreFallbackBonus(Block block) {
        if (block == null) {
            return null;
        }

        try {
            Identifier key = ForgeRegistries.BLOCKS.getKey(block);
            if (key == null) {
                return null;
            }
            String id = String.valueOf(key).toLowerCase();
            // Only the path after the colon is matched, so an ore in another namespace whose path
            // is in the table, for example iron_ore, still yields minecraft:raw_iron.
            String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;

            String dropId = switch (path) {
                case "coal_ore", "deepslate_coal_ore" -> "minecraft:coal";
                case "iron_ore", "deepslate_iron_ore" -> "minecraft:raw_iron";
                case "copper_ore", "deepslate_copper_ore" -> "minecraft:raw_copper";
                case "gold_ore", "deepslate_gold_ore" -> "minecraft:raw_gold";
                case "diamond_ore", "deepslate_diamond_ore" -> "minecraft:diamond";
                case "emerald_ore", "deepslate_emerald_ore" -> "minecraft:emerald";
                case "lapis_ore", "deepslate_lapis_ore" -> "minecraft:lapis_lazuli";
                case "redstone_ore", "deepslate_redstone_ore" -> "minecraft:redstone";
                case "nether_quartz_ore" -> "minecraft:quartz";
                case "nether_gold_ore" -> "minecraft:gold_nugget";
                default -> null;
            };

            if (dropId == null) {
                return null;
            }

            // The walk compares full lowercased ids, so only the minecraft namespace items named
            // in the table can match.
            for (Item item : ForgeRegistries.ITEMS.getValues()) {
                Object itemKey = ForgeRegistries.ITEMS.getKey(item);
                if (itemKey != null && dropId.equals(String.valueOf(itemKey).toLowerCase())) {
                    return new ItemStack(item, 1);
                }
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Finds the player's Inventory through the first public zero-argument method returning one. It
     * then calls each public one-argument method taking an ItemStack and returning boolean,
     * stopping once the stack is empty. The boolean results are ignored; success is judged only by
     * whether the stack ended up empty.
     */
    private boolean tryGivePlayerStack(ServerPlayer player, ItemStack stack) {
        if (player == null || ForgeCompatStacks.isEmpty(stack)) {
            return false;
        }

        try {
            // The inventory class is loaded by name so that methods can be matched by their return
            // type.
            Class<?> invClass = Class.forName("net.minecraft.world.entity.player.Inventory");
            Object inv = null;
            for (Method m : player.getClass().getMethods()) {
                if (m.getParameterCount() != 0 || !invClass.isAssignableFrom(m.getReturnType())) {
                    continue;
                }
                m.setAccessible(true);
                Object out = m.invoke(player);
                if (out != null) {
                    inv = out;
                    break;
                }
            }

            if (inv == null) {
                return false;
            }

            for (Method m : inv.getClass().getMethods()) {
                if (m.getParameterCount() != 1 || !ItemStack.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    continue;
                }
                if (m.getReturnType() != boolean.class && m.getReturnType() != Boolean.class) {
                    continue;
                }
                m.setAccessible(true);
                m.invoke(inv, stack);
                // Given only once the stack is used up: a contains-style check leaves it whole, a partial add leaves the rest to drop.
                if (ForgeCompatStacks.isEmpty(stack)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Reads aliveness through m_6084_ and falls back to named methods when that throws. When
     * nothing answers with a Boolean, it returns true, so callers treat an unknown state as alive.
     */
    private boolean isEntityAliveCompat(Entity entity) {
        if (entity == null) {
            return false;
        }
        try {
            return entity.m_6084_();
        } catch (Throwable ignored) {
        }
        try {
            for (String name : new String[]{"isAlive", "m_6084_"}) {
                try {
                    Method m = entity.getClass().getMethod(name);
                    if (m.getParameterCount() != 0) {
                        continue;
                    }
                    m.setAccessible(true);
                    Object out = m.invoke(entity);
                    if (out instanceof Boolean b) {
                        return b;
                    }
                } catch (Throwable ignored) {
                }
            }
            return true;
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Drops the stack near the player. It first calls the first public method with drop in its
     * name and the parameters (ItemStack, boolean, boolean), passing false twice, and returns
     * after that call whatever it gives back. Only if no such method exists or the call throws
     * does it spawn the item at a block position.
     */
    private void tryDropPlayerStack(ServerPlayer player, ItemStack stack) {
        if (player == null || ForgeCompatStacks.isEmpty(stack)) {
            return;
        }

        try {
            for (Method m : player.getClass().getMethods()) {
                if (m.getName().toLowerCase().contains("drop") && m.getParameterCount() == 3) {
                    Class<?>[] p = m.getParameterTypes();
                    if (ItemStack.class.isAssignableFrom(p[0]) && p[1] == boolean.class && p[2] == boolean.class) {
                        m.setAccessible(true);
                        m.invoke(player, stack, false, false);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        try {
            ServerLevel world = getServerLevel(player);
            if (world == null) {
                return;
            }

            BlockPos pos = null;
            // Uses the first public zero-argument method that returns a BlockPos. Since getMethods
            // has no fixed order, the position chosen can vary if several qualify.
            for (Method m : player.getClass().getMethods()) {
                if (m.getParameterCount() != 0 || !BlockPos.class.isAssignableFrom(m.getReturnType())) {
                    continue;
                }
                m.setAccessible(true);
                Object out = m.invoke(player);
                if (out instanceof BlockPos bp) {
                    pos = bp;
                    break;
                }
            }

            if (pos != null) {
                spawnItemStack(world, pos, stack, player);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Puts a stack into the world at the centre of a block. It first tries the source entity's
     * spawn-at-location method. Otherwise it builds an ItemEntity with the five-argument
     * constructor, or with the eight-argument one and zero velocity, and adds it to the level.
     */
    private void spawnItemStack(ServerLevel world, BlockPos pos, ItemStack stack, Entity source) {
        if (world == null || pos == null || ForgeCompatStacks.isEmpty(stack)) {
            return;
        }

        try {
            if (source != null && trySpawnAtLocation(source, world, pos, stack)) {
                return;
            }

            Class<?> itemEntityClass = Class.forName("net.minecraft.world.entity.item.ItemEntity");
            Class<?> levelClass = Class.forName("net.minecraft.world.level.Level");
            Class<?> entityClass = Class.forName("net.minecraft.world.entity.Entity");

            Object entity = null;
            try {
                Constructor<?> ctor = itemEntityClass.getConstructor(levelClass, double.class, double.class, double.class, ItemStack.class);
                // Adding 0.5 to each block coordinate puts the item at the block's centre, for
                // example (10.5, 64.5, -3.5) for block (10, 64, -4).
                entity = ctor.newInstance(world, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, cloneStackCompat(stack));
            } catch (Throwable ignored) {
            }

            if (entity == null) {
                try {
                    Constructor<?> ctor = itemEntityClass.getConstructor(levelClass, double.class, double.class, double.class, ItemStack.class, double.class, double.class, double.class);
                    entity = ctor.newInstance(world, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, cloneStackCompat(stack), 0.0, 0.0, 0.0);
                } catch (Throwable ignored) {
                }
            }

            if (entity == null) {
                return;
            }

            for (String name : new String[]{"addFreshEntity", "m_7967_"}) {
                try {
                    Method m = world.getClass().getMethod(name, entityClass);
                    m.setAccessible(true);
                    Object out = m.invoke(world, entity);
                    // A non-Boolean result, or true, counts as added. A false result moves on to
                    // the next method name.
                    boolean ok = !(out instanceof Boolean b) || b;
                    if (ok) {
                        return;
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Looks for an entity method named spawnAtLocation, m_5552_, m_404666_ or m_19998_ that takes
     * (ServerLevel, ItemStack), optionally followed by a Vec3 position or a float offset. The Vec3
     * is the block centre and the offset is 0. It returns true on the first call that gives a
     * non-null result.
     */
    private boolean trySpawnAtLocation(Entity source, ServerLevel world, BlockPos pos, ItemStack stack) {
        try {
            Object vec3 = null;
            try {
                Class<?> vec3Class = Class.forName("net.minecraft.world.phys.Vec3");
                Constructor<?> ctor = vec3Class.getConstructor(double.class, double.class, double.class);
                // If Vec3 cannot be built, vec3 stays null and only the two-argument form or the
                // float form can match.
                vec3 = ctor.newInstance(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            } catch (Throwable ignored) {
            }

            for (Method m : source.getClass().getMethods()) {
                if (m.getParameterCount() != 2 && m.getParameterCount() != 3) {
                    continue;
                }
                if (!(m.getName().equals("spawnAtLocation")
                        || m.getName().equals("m_5552_")
                        || m.getName().equals("m_404666_")
                        || m.getName().equals("m_19998_"))) {
                    continue;
                }

                Class<?>[] p = m.getParameterTypes();
                if (!ServerLevel.class.isAssignableFrom(p[0])) {
                    continue;
                }
                if (!ItemStack.class.isAssignableFrom(p[1])) {
                    continue;
                }

                Object[] args;
                if (m.getParameterCount() == 2) {
                    // Each attempt gets its own fresh copy, so a failed attempt cannot alter the
                    // stack passed in.
                    args = new Object[]{world, cloneStackCompat(stack)};
                } else {
                    Class<?> p2 = p[2];
                    if (vec3 != null && p2.isAssignableFrom(vec3.getClass())) {
                        args = new Object[]{world, cloneStackCompat(stack), vec3};
                    } else if (p2 == float.class || p2 == Float.class) {
                        args = new Object[]{world, cloneStackCompat(stack), 0.0F};
                    } else {
                        continue;
                    }
                }

                try {
                    m.setAccessible(true);
                    Object out = m.invoke(source, args);
                    // A null result counts as failure, and the scan goes on to the next matching
                    // method.
                    boolean ok = out != null;
                    if (ok) {
                        return true;
                    }
                } catch (Throwable ignored) {
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Builds a new stack from just the item and count of the given one, with the count raised to
     * at least 1. It returns null for an empty stack or a missing item.
     */
    private ItemStack cloneStackCompat(ItemStack stack) {
        if (ForgeCompatStacks.isEmpty(stack)) {
            return null;
        }
        Item item = ForgeCompatStacks.getItem(stack);
        if (item == null) {
            return null;
        }
        int count = Math.max(1, ForgeCompatStacks.getCount(stack));
        return new ItemStack(item, count);
    }

    /**
     * Tries the named grounded getters in order and returns the first Boolean. It returns false
     * when none works, in which case the amethyst step sound never plays.
     */
    private boolean isEntityOnGroundCompat(Entity entity) {
        if (entity == null) {
            return false;
        }
        try {
            for (String name : new String[]{"onGround", "isOnGround", "m_20096_"}) {
                try {
                    Method m = entity.getClass().getMethod(name);
                    if (m.getParameterCount() != 0) {
                        continue;
                    }
                    if (m.getReturnType() != boolean.class && m.getReturnType() != Boolean.class) {
                        continue;
                    }
                    m.setAccessible(true);
                    Object out = m.invoke(entity);
                    if (out instanceof Boolean b) {
                        return b;
                    }
                } catch (Throwable ignored) {
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Snapshot of one player's last grounded position and last step-sound time. It is never
     * changed after creation; updates store a new instance in the map.
     */
    private static final class StepState {
        private final double x;
        private final double y;
        private final double z;
        private final long lastSoundMs;

        private StepState(double x, double y, double z, long lastSoundMs) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.lastSoundMs = lastSoundMs;
        }
    }

}
