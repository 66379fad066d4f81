// Stand-in for Forge's mod launcher: its transforming class loader, applying the mixins as each class loads.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinLaunchClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {
            "java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.",
            "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.apache.maven.surefire.",
            "org.slf4j.",
            "net.minecraftforge.fml.loading.MixinLaunch"
    };

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    MixinLaunchClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("supertrims-mixin", parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (isParentFirst(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                loaded = defineTransformed(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    private static boolean isParentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private Class<?> defineTransformed(String name) throws ClassNotFoundException {
        URL resource = getParent().getResource(name.replace('.', '/') + ".class");
        if (resource != null && "jrt".equals(resource.getProtocol())) {
            return getParent().loadClass(name);
        }
        byte[] bytes = resource == null ? null : read(name, resource);
        byte[] transformed = transformer.transformClassBytes(name, name, bytes);
        if (transformed == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, transformed, 0, transformed.length);
    }

    private static byte[] read(String name, URL resource) throws ClassNotFoundException {
        try (InputStream in = resource.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
