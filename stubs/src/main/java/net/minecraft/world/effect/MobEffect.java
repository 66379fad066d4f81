// Stand-in for Minecraft's MobEffect: a status effect kind, known by identity.
package net.minecraft.world.effect;

public class MobEffect {
    public MobEffect(MobEffectCategory category, int color) {
    }
}
