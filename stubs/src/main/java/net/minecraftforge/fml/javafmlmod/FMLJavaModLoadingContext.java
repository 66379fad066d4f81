// Stand-in for Forge's FMLJavaModLoadingContext: the current mod loading, with its mod bus group.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.bus.BusGroup;

public final class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final BusGroup modBusGroup = new BusGroup();

    private FMLJavaModLoadingContext() {
    }

    public static FMLJavaModLoadingContext newContext() {
        // A new loading is a fresh game start: the Forge bus starts without listeners too.
        MinecraftForge.EVENT_BUS.clear();
        current = new FMLJavaModLoadingContext();
        return current;
    }

    public static FMLJavaModLoadingContext get() {
        if (current == null) {
            throw new IllegalStateException("No mod loading context: call FMLJavaModLoadingContext.newContext() first");
        }
        return current;
    }

    public BusGroup getModBusGroup() {
        return modBusGroup;
    }
}
