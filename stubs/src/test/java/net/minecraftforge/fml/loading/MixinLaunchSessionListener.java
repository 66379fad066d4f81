// Stand-in for Forge's mod launcher, for the tests: each test class, and all it touches, loads through the mixin loader.
package net.minecraftforge.fml.loading;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public final class MixinLaunchSessionListener implements LauncherSessionListener {
    private ClassLoader previous;

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(MixinLaunchBootstrap.classLoader());
    }

    @Override
    public void launcherSessionClosed(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(previous);
    }
}
