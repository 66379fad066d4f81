// Stand-in for FML's mod loading: constructs a mod, registers its event subscribers for the side, fires registration.
package net.minecraftforge.fml;

import java.util.Arrays;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private ModLoader() {
    }

    public static Object loadMod(Dist dist, Class<?> modClass, Class<?>... subscriberClasses) throws ReflectiveOperationException {
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.newContext();
        Object mod = modClass.getConstructor().newInstance();
        for (Class<?> type : subscriberClasses) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(dist)) {
                continue;
            }
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModBusGroup() : MinecraftForge.EVENT_BUS).register(type);
        }
        // RegisterEvent is posted once here for all entries, whereas Forge posts one RegisterEvent
        // for each registry.
        context.getModBusGroup().post(new RegisterEvent());
        return mod;
    }
}
