// Stand-in for Forge's mod launcher: boots Mixin once per JVM with the mod's config and makes the transforming loader.
package net.minecraftforge.fml.loading;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class MixinLaunchBootstrap {
    public static final String CONFIG = "supertrims.mixins.json";

    private static volatile MixinLaunchClassLoader classLoader;

    private MixinLaunchBootstrap() {
    }

    public static synchronized ClassLoader classLoader() {
        if (classLoader != null) {
            return classLoader;
        }
        MixinBootstrap.init();
        Mixins.addConfiguration(CONFIG);
        // Side is always client here; Forge's launcher sets it from the distribution actually
        // being run.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinLaunchService service = (MixinLaunchService) MixinService.getService();
        service.gotoPhase(MixinEnvironment.Phase.INIT);
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        classLoader = new MixinLaunchClassLoader(MixinLaunchBootstrap.class.getClassLoader(), service.createTransformer());
        return classLoader;
    }

    static ClassLoader classLoaderIfMade() {
        return classLoader;
    }
}
