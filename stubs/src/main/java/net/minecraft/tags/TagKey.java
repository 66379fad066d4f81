// Stand-in for Minecraft's TagKey: a named tag, its members given as plain data.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/**
 * Here members live in the key; Minecraft's holds just registry and location.
 */
public final class TagKey<T> {
    private final Identifier location;
    private final Set<Identifier> members;

    public TagKey(Identifier location, Set<Identifier> members) {
        this.location = location;
        this.members = Set.copyOf(members);
    }

    public boolean contains(Holder<T> holder) {
        return holder.m_203543_().map(key -> members.contains(key.m_447358_())).orElse(false);
    }

    @Override
    public String toString() {
        return "TagKey[" + location + "]";
    }
}
