// Stand-in for Minecraft's GuiGraphics: records what it is asked to draw.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /**
     * Nothing is drawn: each call only appends a record to this list, and the pipeline given to
     * the sprite call is dropped.
     */
    private final List<Draw> draws = new ArrayList<>();

    public interface Draw {
    }

    public record ItemDraw(ItemStack stack, int x, int y) implements Draw {
    }

    public record TextDraw(String text, int x, int y, int color) implements Draw {
    }

    public record FillDraw(int x1, int y1, int x2, int y2, int color) implements Draw {
    }

    public record SpriteDraw(Identifier sprite, int x, int y, int width, int height) implements Draw {
    }

    public void renderItem(ItemStack stack, int x, int y) {
        draws.add(new ItemDraw(stack, x, y));
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        draws.add(new TextDraw(text, x, y, color));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        draws.add(new FillDraw(x1, y1, x2, y2, color));
    }

    public void m_403642_(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        draws.add(new SpriteDraw(sprite, x, y, width, height));
    }

    public List<Draw> getDraws() {
        return draws;
    }
}
