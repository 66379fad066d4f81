// Stand-in for Minecraft's TrimMaterials: the holder of a trim material by its path, keyed minecraft:<path>.
package net.minecraft.world.item.equipment.trim;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class TrimMaterials {
    private static final Map<String, Holder<TrimMaterial>> HOLDERS = new ConcurrentHashMap<>();

    private TrimMaterials() {
    }

    public static Holder<TrimMaterial> holder(String path) {
        return HOLDERS.computeIfAbsent(path, key -> new Holder<>(
                new ResourceKey<>(Identifier.m_441146_("trim_material"), Identifier.m_441146_(key)), new TrimMaterial()));
    }
}
