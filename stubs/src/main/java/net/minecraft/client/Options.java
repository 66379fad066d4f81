// Stand-in for Minecraft's client Options: whether the HUD is hidden.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
}
