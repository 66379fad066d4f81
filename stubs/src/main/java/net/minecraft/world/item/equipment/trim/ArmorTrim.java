// Stand-in for Minecraft's ArmorTrim: the trim component of an armor piece.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.core.Holder;

public final class ArmorTrim {
    private final Holder<TrimMaterial> material;

    public ArmorTrim(Holder<TrimMaterial> material) {
        this.material = material;
    }

    public Holder<TrimMaterial> f_346454_() {
        return material;
    }
}
