// Stand-in for Minecraft's Gui: the HUD's armor bar, drawn from its three armor sprites.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public class Gui {
    private static final Identifier ARMOR_EMPTY_SPRITE = Identifier.m_441146_("hud/armor_empty");
    private static final Identifier ARMOR_HALF_SPRITE = Identifier.m_441146_("hud/armor_half");
    private static final Identifier ARMOR_FULL_SPRITE = Identifier.m_441146_("hud/armor_full");

    public static void renderArmor(GuiGraphics guiGraphics, Player player, int y, int armor, int healthBarLines, int x) {
        if (armor > 0) {
            int top = y - healthBarLines * 10;
            for (int i = 0; i < 10; i++) {
                Identifier sprite = i * 2 + 1 < armor ? ARMOR_FULL_SPRITE : i * 2 + 1 == armor ? ARMOR_HALF_SPRITE : ARMOR_EMPTY_SPRITE;
                guiGraphics.m_403642_(RenderPipelines.f_379833_, sprite, x + i * 8, top, 9, 9);
            }
        }
    }
}
