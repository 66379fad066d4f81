// Stand-in for Minecraft's DamageSources: makes the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    private static final Holder<DamageType> IN_FIRE = type("in_fire");
    private static final Holder<DamageType> LIGHTNING_BOLT = type("lightning_bolt");
    private static final Holder<DamageType> MOB_ATTACK = type("mob_attack");
    private static final Holder<DamageType> PLAYER_ATTACK = type("player_attack");
    private static final Holder<DamageType> GENERIC = type("generic");

    public DamageSource inFire() {
        return new DamageSource(IN_FIRE, null, null);
    }

    public DamageSource lightningBolt() {
        return new DamageSource(LIGHTNING_BOLT, null, null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(PLAYER_ATTACK, player, player);
    }

    public DamageSource generic() {
        return new DamageSource(GENERIC, null, null);
    }

    /**
     * Each type is a bare holder built here; Minecraft looks damage types up in the level's
     * registry.
     */
    private static Holder<DamageType> type(String path) {
        return new Holder<>(new ResourceKey<>(Identifier.m_441146_("damage_type"), Identifier.m_441146_(path)), new DamageType());
    }
}
