// Stand-in for Minecraft's TextureAtlasSprite: a sprite a particle shows.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
