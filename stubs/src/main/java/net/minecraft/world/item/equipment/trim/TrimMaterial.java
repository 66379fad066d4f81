// Stand-in for Minecraft's TrimMaterial: a trim material, known by its registry key.
package net.minecraft.world.item.equipment.trim;

public final class TrimMaterial {
}
