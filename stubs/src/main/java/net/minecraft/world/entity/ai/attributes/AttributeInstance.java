// Stand-in for Minecraft's AttributeInstance: the type only, as the mod names it.
package net.minecraft.world.entity.ai.attributes;

public final class AttributeInstance {
}
