/*
 * Runs the server-side effects of full armor-trim sets and tracks the state they need in three
 * weak maps keyed by entity. Every living tick for a server player passes each armor stack through
 * the iron-durability handler and then keeps the player's resin Creaking companion alive. When a
 * companion owner is hurt by a Mob, that mob gets the creakbound effect and becomes the
 * companion's target. The static methods serve callers elsewhere: full-set checks by trim
 * material, a per-player redstone aura with signal queries, amethyst sounds, diamond effect
 * stacks, copper lightning, netherite intimidation, and the rules for keeping a companion from
 * being removed. The aura queries only see what tickRedstoneAura last stored, and companion
 * lookups only see what the tick handler registered.
 */
package com.example.supertrims;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ForgeTrimRuntime {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeTrimRuntime.class);
    /**
     * Both the tick loop and hasFullSet walk these four slots, so hands never count toward a set
     * and a set needs all four pieces.
     */
    private static final EquipmentSlot[] PLAYER_ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };
    /**
     * 15 is the strongest redstone signal level.
     */
    private static final int AURA_SIGNAL = 15;
    /**
     * The distance is checked on each of the three coordinates separately, so the aura covers a
     * 5x5x5 cube around the source block.
     */
    private static final int AURA_RADIUS = 2;
    /**
     * Compared squared in tickResinCompanion, so a companion more than 12 blocks away is moved
     * back beside its owner.
     */
    private static final double COMPANION_LEASH_DISTANCE = 12.0D;

    /**
     * The current aura per wearer; an entry is dropped when the wearer loses the set or is
     * removed, and WeakHashMap also drops it once the player object is no longer strongly
     * reachable.
     */
    private static final Map<ServerPlayer, AuraSource> REDSTONE_AURA_SOURCES = new WeakHashMap<>();
    /**
     * Maps a companion to its owner and is only filled in tickResinCompanion; findCompanion finds
     * an owner's companion by scanning the values.
     */
    private static final Map<Entity, ServerPlayer> RESIN_COMPANION_OWNERS = new WeakHashMap<>();
    /**
     * Maps a mob that hurt a companion owner to that owner's companion;
     * getForcedRetaliationCompanion prunes stale entries when it is asked.
     */
    private static final Map<Mob, LivingEntity> CREAKBOUND_TARGETS = new WeakHashMap<>();

    public ForgeTrimRuntime() {
    }

    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Only server players are handled; any other living entity returns here.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
            ItemStack stack = ForgeCompatAccess.getItemBySlot(player, slot);
            // Runs for every slot, including empty or untrimmed stacks, for which the flag passed
            // is whatever hasIronTrim reports.
            ForgeIronDurabilityHandler.enforceForMaterial(stack, ForgeTrimUtils.hasIronTrim(stack));
        }
        tickResinCompanion(player);
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Creaking companion = findCompanion(player);
        // An instanceof test on null is false, so a source without a Mob result returns here, and
        // the companion never retaliates against itself.
        if (companion == null || !(event.getSource().m_7639_() instanceof Mob attacker) || attacker == companion) {
            return;
        }
        // The effect lasts 200 ticks; once it ends, getForcedRetaliationCompanion drops this mob's
        // entry.
        attacker.addEffect(new MobEffectInstance(ModEffects.CREAKBOUND_EFFECT.get(), 200, 0));
        // A second hit from the same mob overwrites the previous companion.
        CREAKBOUND_TARGETS.put(attacker, companion);
        companion.setTarget(attacker);
    }

    public static boolean hasAmethystBonus(ServerPlayer player) {
        return hasFullSet(player, "amethyst");
    }

    public static boolean hasDiamondBonus(ServerPlayer player) {
        return hasFullSet(player, "diamond");
    }

    public static boolean hasEmeraldBonus(ServerPlayer player) {
        return hasFullSet(player, "emerald");
    }

    public static boolean hasGoldBonus(ServerPlayer player) {
        return hasFullSet(player, "gold");
    }

    public static boolean hasNetheriteBonus(ServerPlayer player) {
        return hasFullSet(player, "netherite");
    }

    public static boolean hasQuartzBonus(ServerPlayer player) {
        return hasFullSet(player, "quartz");
    }

    public static boolean hasResinBonus(ServerPlayer player) {
        return hasFullSet(player, "resin");
    }

    public static boolean hasFullRedstoneTrimNow(ServerPlayer player) {
        return hasFullSet(player, "redstone");
    }

    private static boolean hasCopperBonus(ServerPlayer player) {
        return hasFullSet(player, "copper");
    }

    /**
     * Returns false at the first slot that has no trim or a different material, so a mixed or
     * three-piece set fails. For example, quartz, quartz, quartz and gold fails at the feet slot.
     * A null player is false.
     */
    private static boolean hasFullSet(ServerPlayer player, String material) {
        if (player == null) {
            return false;
        }
        for (EquipmentSlot slot : PLAYER_ARMOR_SLOTS) {
            ArmorTrim trim = ForgeCompatComponents.getTrim(ForgeCompatAccess.getItemBySlot(player, slot));
            if (trim == null) {
                return false;
            }
            String path = ForgeCompatTrim.getMaterialPath(trim);
            // Normalised so that callers compare against the short name "lapis".
            if ("lapis_lazuli".equals(path)) {
                path = "lapis";
            }
            if (!material.equals(path)) {
                return false;
            }
        }
        return true;
    }

    // Redstone: the wearer's block position is a virtual signal source in its level.
    public static void tickRedstoneAura(ServerPlayer player) {
        // The map is updated before any neighbor update, so signal queries made during those
        // updates already see the new state. The record compares level and position with equals,
        // so standing on the same block is no change and causes no updates. A move updates around
        // both the old block, which now reads 0, and the new one.
        if (player == null) {
            return;
        }
        AuraSource previous = REDSTONE_AURA_SOURCES.get(player);
        // A removed player gets null here, which clears its entry below.
        AuraSource current = hasFullRedstoneTrimNow(player) && !player.isRemoved()
                ? new AuraSource(player.level(), ForgeCompatPosition.blockPos(player))
                : null;
        if (current == null) {
            REDSTONE_AURA_SOURCES.remove(player);
        } else {
            REDSTONE_AURA_SOURCES.put(player, current);
        }
        if (Objects.equals(previous, current)) {
            return;
        }
        if (previous != null) {
            previous.level().updateNeighborsAt(previous.pos(), Blocks.REDSTONE_BLOCK);
        }
        if (current != null) {
            current.level().updateNeighborsAt(current.pos(), Blocks.REDSTONE_BLOCK);
        }
    }

    /**
     * Returns 15 for the first stored source in the same level object (compared by reference)
     * whose block is within AURA_RADIUS of pos, otherwise 0. Every stored source is checked on
     * each query.
     */
    public static int getVirtualRedstoneAuraSignal(BlockGetter level, BlockPos pos) {
        if (level == null || pos == null) {
            return 0;
        }
        for (Map.Entry<ServerPlayer, AuraSource> entry : REDSTONE_AURA_SOURCES.entrySet()) {
            AuraSource source = entry.getValue();
            // Skips players that were removed before their next aura tick cleared the entry.
            if (source.level() != level || entry.getKey().isRemoved()) {
                continue;
            }
            // A difference of 2 in all three components still returns 15; a difference of 3 in any
            // one component returns 0.
            if (Math.abs(source.pos().m_123341_() - pos.m_123341_()) <= AURA_RADIUS
                    && Math.abs(source.pos().m_123342_() - pos.m_123342_()) <= AURA_RADIUS
                    && Math.abs(source.pos().m_123343_() - pos.m_123343_()) <= AURA_RADIUS) {
                return AURA_SIGNAL;
            }
        }
        return 0;
    }

    /**
     * Takes the strongest aura signal of the six adjacent blocks, never pos itself, so the result
     * is 15 if any neighbor lies inside a source's cube.
     */
    public static int getVirtualRedstoneAuraNeighborSignal(Level level, BlockPos pos) {
        if (level == null || pos == null) {
            return 0;
        }
        int best = 0;
        for (Direction direction : Direction.values()) {
            best = Math.max(best, getVirtualRedstoneAuraSignal(level, pos.relative(direction)));
        }
        return best;
    }

    // Amethyst
    public static void playAmethystMotionSound(ServerPlayer player, float volume, float pitch, float pitchSpread) {
        playAtEntity(player, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, volume, pitch, pitchSpread);
    }

    public static void playAmethystBreakSound(ServerPlayer player, float volume, float pitch, float pitchSpread) {
        playAtEntity(player, SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.PLAYERS, volume, pitch, pitchSpread);
    }

    /**
     * nextFloat() is in [0, 1), so the pitch varies by up to half the spread either way. Pitch 1.0
     * with spread 0.4 gives a value in [0.8, 1.2). The null first argument excludes no player from
     * hearing the sound.
     */
    private static void playAtEntity(Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch, float pitchSpread) {
        if (entity == null || entity.level() == null) {
            return;
        }
        float variedPitch = pitch + (ThreadLocalRandom.current().nextFloat() - 0.5F) * pitchSpread;
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(), sound, source, volume, variedPitch);
    }

    // Diamond
    public static void applyDiamondRegenStack(ServerPlayer player) {
        // Caps at amplifier 2, while resistance below caps at 1.
        applyStackedEffect(player, MobEffects.REGENERATION, 2);
    }

    public static void applyDiamondResistanceStack(ServerPlayer player) {
        applyStackedEffect(player, MobEffects.RESISTANCE, 1);
    }

    /**
     * Without the effect the amplifier starts at 0. Otherwise it rises by one up to the cap, and
     * each call resets the duration to 100 ticks. With a cap of 2, an amplifier of 1 becomes 2 and
     * an amplifier of 2 stays at 2.
     */
    private static void applyStackedEffect(ServerPlayer player, MobEffect effect, int maxAmplifier) {
        if (player == null) {
            return;
        }
        MobEffectInstance current = player.getEffect(effect);
        int amplifier = current == null ? 0 : Math.min(maxAmplifier, current.getAmplifier() + 1);
        player.addEffect(new MobEffectInstance(effect, 100, amplifier));
    }

    // Copper
    public static void tryActivateCopperEmpower(ServerPlayer player) {
        if (!hasCopperBonus(player)) {
            return;
        }
        // The copper lightning below fires only while this 600-tick effect is active.
        player.addEffect(new MobEffectInstance(ModEffects.OVERLOADED_EFFECT.get(), 600, 0));
    }

    public static void tryProcCopperLightning(ServerPlayer attacker, LivingEntity victim, ServerLevel level) {
        // Returns without lightning for a null attacker or victim, a victim whose m_6084_() is
        // false, or an attacker without the copper set.
        if (attacker == null || victim == null || !victim.m_6084_() || !hasCopperBonus(attacker)) {
            return;
        }
        if (!attacker.hasEffect(ModEffects.OVERLOADED_EFFECT.get())) {
            return;
        }
        // Uses the passed level when there is one, otherwise the attacker's level.
        Level world = level != null ? level : attacker.level();
        if (world == null) {
            return;
        }
        LightningBolt bolt = new LightningBolt(EntityType.LIGHTNING_BOLT, world);
        // The bolt is placed at the victim's current position.
        bolt.setPos(victim.getX(), victim.getY(), victim.getZ());
        world.addFreshEntity(bolt);
    }

    // Netherite
    public static boolean shouldApplyNetheriteIntimidation(Monster monster, ServerPlayer player) {
        // Intimidation ends for a monster as soon as its last attacker is this player; hasFullSet
        // already returns false for a null player.
        return monster != null && hasNetheriteBonus(player) && monster.getLastHurtByMob() != player;
    }

    public static void applyNetheriteShiverVisual(Monster monster) {
        if (monster == null || !(monster.level() instanceof ServerLevel level)) {
            return;
        }
        // Six dust particles of a fixed color, one block above the monster's feet, spread
        // 0.3/0.4/0.3 with speed 0.01.
        level.sendParticles(new DustParticleOptions(0x3B3B3B, 0.8F), monster.getX(), monster.getY() + 1.0D, monster.getZ(),
                6, 0.3D, 0.4D, 0.3D, 0.01D);
    }

    public static void applyNetheriteWeaknessRetaliation(LivingEntity attacker) {
        if (attacker == null) {
            return;
        }
        attacker.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0));
    }

    /**
     * A null target clears the target, which is how clearMobTargetCompat works.
     */
    public static void setMobTargetCompat(Mob mob, LivingEntity target) {
        if (mob == null) {
            return;
        }
        mob.setTarget(target);
    }

    public static void clearMobTargetCompat(Mob mob) {
        setMobTargetCompat(mob, null);
    }

    // Resin
    public static boolean isCreakingMobCompat(Mob mob) {
        if (mob == null) {
            return false;
        }
        // Matches case-insensitively when either the registry key string or the class name
        // contains "creaking".
        String key = String.valueOf(EntityType.m_20613_(mob.m_6095_())).toLowerCase();
        return key.contains("creaking") || mob.getClass().getName().toLowerCase().contains("creaking");
    }

    public static boolean shouldCreakingIgnoreEntity(LivingEntity entity) {
        // Creakings ignore full resin-set wearers and registered companions alike.
        return (entity instanceof ServerPlayer player && hasResinBonus(player)) || isResinCompanion(entity);
    }

    public static boolean isResinCompanion(LivingEntity entity) {
        return entity != null && RESIN_COMPANION_OWNERS.containsKey(entity);
    }

    public static boolean shouldIgnoreCreakingStare(LivingEntity entity) {
        return isResinCompanion(entity);
    }

    /**
     * Returns the companion only while the mob still has the creakbound effect and the companion
     * is still registered. Otherwise the entry is removed and null is returned, so entries are
     * cleaned up when they are next asked for.
     */
    public static LivingEntity getForcedRetaliationCompanion(Mob mob) {
        LivingEntity companion = mob == null ? null : CREAKBOUND_TARGETS.get(mob);
        if (companion == null) {
            return null;
        }
        if (!mob.hasEffect(ModEffects.CREAKBOUND_EFFECT.get()) || !isResinCompanion(companion)) {
            CREAKBOUND_TARGETS.remove(mob);
            return null;
        }
        return companion;
    }

    public static void emitResinCompanionParticlesTowardOwner(LivingEntity companion) {
        ServerPlayer owner = companion == null ? null : RESIN_COMPANION_OWNERS.get(companion);
        // Unowned entities and companions outside a ServerLevel get no particles.
        if (owner == null || !(companion.level() instanceof ServerLevel level)) {
            return;
        }
        ParticleSpawnUtil.spawnCreakingLink(level,
                companion.getX(), companion.getY() + 1.0D, companion.getZ(),
                owner.getX(), owner.getY() + 1.0D, owner.getZ());
    }

    public static void playResinCompanionHurtSound(LivingEntity companion) {
        // A spread of 0 makes the pitch exactly 1.0.
        playAtEntity(companion, SoundEvents.CREAKING_SWAY, SoundSource.HOSTILE, 1.0F, 1.0F, 0.0F);
    }

    public static void forceReviveResinCompanion(Entity entity) {
        // Only registered companions are restored to full health with deathTime reset to 0.
        if (!(entity instanceof LivingEntity companion) || !isResinCompanion(companion)) {
            return;
        }
        companion.setHealth(companion.getMaxHealth());
        companion.deathTime = 0;
    }

    public static boolean shouldPreventResinCompanionRemoval(Entity entity, Entity.RemovalReason reason) {
        // Only KILLED and DISCARDED removals of a registered companion count; any other reason is
        // allowed.
        return isCompanionEntity(entity)
                && (reason == Entity.RemovalReason.KILLED || reason == Entity.RemovalReason.DISCARDED);
    }

    public static boolean shouldPreventResinCompanionDiscard(Entity entity) {
        return isCompanionEntity(entity);
    }

    private static boolean isCompanionEntity(Entity entity) {
        return entity instanceof LivingEntity living && isResinCompanion(living);
    }

    public static void logResinCompanionRemovalAttempt(Entity entity, Entity.RemovalReason reason, boolean blocked) {
        if (!isCompanionEntity(entity)) {
            return;
        }
        // Only registered companions are logged, at debug level.
        LOGGER.debug("Resin companion removal ({}) {}", reason, blocked ? "blocked" : "allowed");
    }

    public static void handleResinOwnerLogout(ServerPlayer player) {
        releaseCompanion(player);
    }

    /**
     * Without the resin set the companion is discarded. A removed companion is forgotten, and one
     * in another level is discarded; in both cases a new one spawns beside the player in the same
     * tick, and the method returns before the leash check.
     */
    private static void tickResinCompanion(ServerPlayer player) {
        if (!hasResinBonus(player)) {
            releaseCompanion(player);
            return;
        }
        Creaking companion = findCompanion(player);
        if (companion != null && companion.isRemoved()) {
            RESIN_COMPANION_OWNERS.remove(companion);
            companion = null;
        }
        // releaseCompanion finds the same companion again through the owner scan.
        if (companion != null && companion.level() != player.level()) {
            releaseCompanion(player);
            companion = null;
        }
        if (companion == null) {
            companion = new Creaking(EntityType.CREAKING, player.level());
            // Spawns one block off on two horizontal coordinates so it does not share the player's
            // position.
            companion.setPos(player.getX() + 1.0D, player.getY(), player.getZ() + 1.0D);
            player.level().addFreshEntity(companion);
            RESIN_COMPANION_OWNERS.put(companion, player);
            return;
        }
        double dx = companion.getX() - player.getX();
        double dy = companion.getY() - player.getY();
        double dz = companion.getZ() - player.getZ();
        // For example, dx = 10, dy = 0, dz = 8 gives 164, which is more than 144, so the companion
        // is moved back.
        if (dx * dx + dy * dy + dz * dz > COMPANION_LEASH_DISTANCE * COMPANION_LEASH_DISTANCE) {
            companion.setPos(player.getX() + 1.0D, player.getY(), player.getZ() + 1.0D);
        }
    }

    /**
     * Returns the first registered Creaking owned by this player, or null when none is registered.
     */
    private static Creaking findCompanion(ServerPlayer player) {
        for (Map.Entry<Entity, ServerPlayer> entry : RESIN_COMPANION_OWNERS.entrySet()) {
            if (entry.getValue() == player && entry.getKey() instanceof Creaking companion) {
                return companion;
            }
        }
        return null;
    }

    private static void releaseCompanion(ServerPlayer player) {
        Creaking companion = findCompanion(player);
        if (companion == null) {
            return;
        }
        // The entry is removed before discard(), so isCompanionEntity is false for it, and both
        // prevent checks return false while it is discarded.
        RESIN_COMPANION_OWNERS.remove(companion);
        companion.discard();
    }

    /**
     * Record equality over level and position is what tickRedstoneAura uses to detect a change.
     */
    private record AuraSource(Level level, BlockPos pos) {
    }
}
