// Stand-in for Minecraft's Screen: a screen opened by the client, with its size.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;

public abstract class Screen {
    protected Minecraft f_96541_;
    public int width;
    public int height;

    public Minecraft getMinecraft() {
        return f_96541_;
    }

    /**
     * This stub only stores the client and size, while Minecraft's screen also calls its
     * widget-building init().
     */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.width = width;
        this.height = height;
    }
}
