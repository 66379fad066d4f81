// Stand-in for Forge's listener Priority: the order in which listeners of one event are called, highest first.
package net.minecraftforge.eventbus.api.listener;

public final class Priority {
    public static final byte NORMAL = 0;
    public static final byte LOWEST = Byte.MIN_VALUE;

    private Priority() {
    }
}
