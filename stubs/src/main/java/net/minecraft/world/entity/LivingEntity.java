// Stand-in for Minecraft's LivingEntity: health, equipment, effects and the damage pipeline posting Forge's hurt events.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private static final float MAX_HEALTH = 20.0F;

    public int deathTime;
    private float health = MAX_HEALTH;
    private LivingEntity lastHurtByMob;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    /**
     * Fixed at 20 here; Minecraft reads it from the max health attribute.
     */
    public float getMaxHealth() {
        return MAX_HEALTH;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public int m_21230_() {
        int armor = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!m_6844_(slot).m_41619_()) {
                armor += switch (slot) {
                    case HEAD, FEET -> 2;
                    case LEGS -> 5;
                    case CHEST -> 6;
                    default -> 0;
                };
            }
        }
        return armor;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public boolean addEffect(MobEffectInstance instance) {
        MobEffectInstance current = effects.get(instance.getEffect());
        if (current != null && (instance.getAmplifier() < current.getAmplifier()
                || instance.getAmplifier() == current.getAmplifier() && instance.getDuration() <= current.getDuration())) {
            return false;
        }
        effects.put(instance.getEffect(), instance);
        return true;
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public boolean removeEffect(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean hurt(DamageSource source, float amount) {
        // Only the entity is passed; Forge's attack event also carries the source and amount.
        LivingAttackEvent attack = new LivingAttackEvent(this);
        MinecraftForge.EVENT_BUS.post(attack);
        if (attack.isCanceled()) {
            return false;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        MinecraftForge.EVENT_BUS.post(hurt);
        // Damage applies in full here: no invulnerability ticks, armor or effect reduction, or
        // LivingDamageEvent as in Minecraft and Forge.
        setHealth(health - hurt.getAmount());
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        // Removes at once; Minecraft keeps the body for the death animation and removes it from
        // tickDeath after 20 ticks.
        remove(RemovalReason.KILLED);
    }

    public void kill() {
        setHealth(0.0F);
        die(level().damageSources().generic());
    }

    public void tickDeath() {
        deathTime++;
        if (deathTime >= 20) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public void tick() {
        for (MobEffectInstance instance : List.copyOf(effects.values())) {
            if (instance.getDuration() <= 1) {
                effects.remove(instance.getEffect());
            } else {
                effects.put(instance.getEffect(), new MobEffectInstance(instance.getEffect(), instance.getDuration() - 1, instance.getAmplifier()));
            }
        }
        if (isDeadOrDying()) {
            tickDeath();
        }
    }
}
