// Stand-in for Minecraft's MobEffects: the vanilla effects the mod applies.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect REGENERATION = new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB);
    public static final MobEffect RESISTANCE = new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0);
    public static final MobEffect WEAKNESS = new MobEffect(MobEffectCategory.HARMFUL, 0x484D48);

    private MobEffects() {
    }
}
