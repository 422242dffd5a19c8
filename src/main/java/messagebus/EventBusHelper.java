/*
 * Wraps the default EventBus so register and unregister can be called freely from lifecycle
 * callbacks.
 */
package messagebus;

import org.greenrobot.eventbus.EventBus;

/** greenrobot's default bus; registering twice or unregistering an absent subscriber does nothing. */
public final class EventBusHelper {
    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        // greenrobot's register throws for a subscriber that is already registered, so this check
        // turns a repeat into a no-op.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}
