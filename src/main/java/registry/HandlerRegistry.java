/*
 * Keeps a process-wide concurrent map from a handler's runtime class to that handler.
 */
package registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds one handler per class: registering again replaces the earlier one of that class. */
public final class HandlerRegistry {
    private static final Map<Class<?>, Object> HANDLERS = new ConcurrentHashMap<>();

    private HandlerRegistry() {
    }

    public static void register(Object handler) {
        // Keyed by getClass(), so a subclass instance does not replace its parent's entry; a null
        // handler throws.
        HANDLERS.put(handler.getClass(), handler);
    }
}
