// Stand-in for Minecraft's DamageTypeTags: the fire and lightning damage type tags.
package net.minecraft.tags;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /**
     * Members are fixed here; Minecraft loads tag contents from data packs.
     */
    public static final TagKey<DamageType> f_268745_ = tag("is_fire", "in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
    public static final TagKey<DamageType> f_268725_ = tag("is_lightning", "lightning_bolt");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> tag(String name, String... members) {
        return new TagKey<>(Identifier.m_441146_(name), Arrays.stream(members).map(Identifier::m_441146_).collect(Collectors.toSet()));
    }
}
