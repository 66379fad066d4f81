// Stand-in for Minecraft's ItemStack: an item, a count and a map of components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
        this.components = item == null ? new HashMap<>() : new HashMap<>(item.components);
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.item == second.item && first.components.equals(second.components);
    }

    /**
     * Copying an empty stack gives a new stack here, while Minecraft's copy returns the shared
     * EMPTY.
     */
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public Item m_41720_() {
        return item;
    }

    @SuppressWarnings("unchecked")
    public <T> T m_318834_(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = m_318834_(type);
        return value == null ? defaultValue : value;
    }

    public <T> void set(DataComponentType<? super T> type, T value) {
        if (value == null) {
            components.remove(type);
        } else {
            components.put(type, value);
        }
    }

    /**
     * Only checks for a positive max damage, while Minecraft also needs DAMAGE set and no
     * unbreakable component.
     */
    public boolean m_41763_() {
        return m_41776_() > 0;
    }

    public int m_41776_() {
        return getOrDefault(DataComponents.MAX_DAMAGE, 0);
    }

    public int m_41773_() {
        return Math.max(0, Math.min(m_41776_(), getOrDefault(DataComponents.DAMAGE, 0)));
    }

    public void m_41721_(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(m_41776_(), damage)));
    }
}
