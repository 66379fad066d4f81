// Stand-in for Minecraft's Blocks: the vanilla blocks the jobs name, registered in Forge's block registry.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block IRON_ORE = register("iron_ore");
    public static final Block REDSTONE_BLOCK = register("redstone_block");

    private Blocks() {
    }

    public static void bootstrap() {
        // Loading this class registers its blocks.
    }

    private static Block register(String path) {
        Block block = new Block();
        ForgeRegistries.BLOCKS.register(Identifier.m_441146_(path), block);
        return block;
    }
}
