// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent(Identifier.m_441146_("block.amethyst_block.chime"));
    public static final SoundEvent AMETHYST_CLUSTER_BREAK = new SoundEvent(Identifier.m_441146_("block.amethyst_cluster.break"));
    public static final SoundEvent CREAKING_SWAY = new SoundEvent(Identifier.m_441146_("entity.creaking.sway"));

    private SoundEvents() {
    }
}
