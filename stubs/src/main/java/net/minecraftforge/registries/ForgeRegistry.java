// Stand-in for Forge's registry: values by their key.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class ForgeRegistry<V> {
    private final Map<Identifier, V> entries = new LinkedHashMap<>();

    public void register(Identifier key, V value) {
        // A repeated key silently replaces here; Forge's registry refuses duplicates.
        entries.put(key, value);
    }

    public Identifier getKey(V value) {
        for (Map.Entry<Identifier, V> entry : entries.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    public V getValue(Identifier key) {
        return entries.get(key);
    }

    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(entries.values());
    }
}
