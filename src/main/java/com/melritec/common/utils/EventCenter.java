/*
 * Static wrapper over LiveEventBus channels keyed by string. post sends to a key, register ties an
 * observer to a lifecycle, and setActive changes the delivery rule for the whole bus.
 */
package com.melritec.common.utils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Keyed events over LiveEventBus: an object posted on a key reaches every observer of that key.
 */
public final class EventCenter {
    private EventCenter() {
    }

    public static void post(String key, Object event) {
        // Nothing here ties the posted object's type to the class given at register for the same
        // key.
        LiveEventBus.get(key).post(event);
    }

    /** Observes the key for as long as the owner lives. */
    public static <T> void register(LifecycleOwner owner, String key, Class<T> type, Observer<T> observer) {
        LiveEventBus.get(key, type).observe(owner, observer);
    }

    /** With active on, observers whose owner is only created (a page under another) still receive events. */
    public static void setActive(boolean active) {
        // This is a global setting that affects every observer on the bus, not only those of one
        // key.
        LiveEventBus.config().lifecycleObserverAlwaysActive(active);
    }
}
