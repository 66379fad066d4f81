// Stand-in for Forge's ForgeLayeredDraw: HUD layers drawn in order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.Identifier;

public class ForgeLayeredDraw {
    public static final Identifier HOTBAR_AND_DECOS = Identifier.m_441146_("hotbar_and_decos");

    private final List<Map.Entry<Identifier, Layer>> layers = new ArrayList<>();

    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }

    public void addAbove(Identifier above, Identifier id, Layer layer) {
        int index = layers.size();
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getKey().equals(above)) {
                index = i + 1;
            }
        }
        layers.add(index, Map.entry(id, layer));
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        for (Map.Entry<Identifier, Layer> layer : layers) {
            layer.getValue().render(guiGraphics, deltaTracker);
        }
    }
}
