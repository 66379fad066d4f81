// Stand-in for Forge's BusGroup: listeners by event type; a posted event reaches every listener of a type it is an instance of,
// highest priority first, until a listener returns true to cancel it.
package net.minecraftforge.eventbus.api.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraftforge.eventbus.api.listener.Priority;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

public final class BusGroup {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private record Listener(Class<?> eventType, byte priority, Predicate<Object> action) {
    }

    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        Object receiver = statics ? null : target;
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == statics
                    && method.getParameterCount() == 1) {
                add(new Listener(method.getParameterTypes()[0], method.getAnnotation(SubscribeEvent.class).priority(),
                        event -> Boolean.TRUE.equals(invoke(method, receiver, event))));
            }
        }
    }

    public <E> void addListener(Class<E> eventType, Consumer<E> listener) {
        add(new Listener(eventType, Priority.NORMAL, event -> {
            listener.accept(eventType.cast(event));
            return false;
        }));
    }

    private void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparingInt(entry -> -entry.priority()));
    }

    public void post(Object event) {
        for (Listener listener : listeners) {
            if (listener.eventType().isInstance(event) && listener.action().test(event)) {
                return;
            }
        }
    }

    public void clear() {
        listeners.clear();
    }

    private static Object invoke(Method method, Object receiver, Object event) {
        try {
            return method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
