// Stand-in for Forge's mod launcher: runs a main class (first argument, the rest passed on) through the mixin loader.
package net.minecraftforge.fml.loading;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class MixinLaunch {
    private MixinLaunch() {
    }

    public static void main(String[] args) throws Throwable {
        if (args.length == 0) {
            System.err.println("usage: MixinLaunch <main class> [arguments...]");
            System.exit(2);
        }
        ClassLoader loader = MixinLaunchBootstrap.classLoader();
        Thread.currentThread().setContextClassLoader(loader);
        Method main = Class.forName(args[0], true, loader).getMethod("main", String[].class);
        try {
            main.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
