// Stand-in for Minecraft's ClientLevel: the client's level, with its random source.
package net.minecraft.client.multiplayer;

import java.util.Random;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public final RandomSource f_46441_ = new Random()::nextFloat;
}
