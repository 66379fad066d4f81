// Stand-in for Minecraft's AttributeModifier: the type only, as the mod names it.
package net.minecraft.world.entity.ai.attributes;

public final class AttributeModifier {
}
