// Stand-in for Minecraft's Item: an item kind with the default components its stacks start with.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;

public class Item {
    final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public Item(int maxDamage) {
        if (maxDamage > 0) {
            components.put(DataComponents.MAX_DAMAGE, maxDamage);
            components.put(DataComponents.DAMAGE, 0);
        }
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }
}
