/*
 * Tests two event paths: EventCenter's keyed observers, which are tied to a LifecycleOwner, and
 * EventBusHelper's guarded register and unregister on greenrobot's default bus.
 */
package com.melritec.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.melritec.common.utils.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import event.BiometricLoginEvent;
import event.CloseEvent;
import loginflow.LoginEvent;
import messagebus.EventBusHelper;
import messagebus.MessageEvent;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerEventsTest {
    /**
     * A LifecycleOwner whose state the test sets by hand through its registry.
     */
    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @NonNull @Override public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void keyedEventReachesObserversOfItsKeyWhileTheOwnerLives() {
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        List<LoginEvent> logins = new ArrayList<>();
        List<CloseEvent> closes = new ArrayList<>();
        // Each observer gets only events posted under its key; the LoginEvent observer accepts a
        // BiometricLoginEvent, a subtype, as the instanceof check confirms.
        EventCenter.register(owner, "biometric_login_event", LoginEvent.class, logins::add);
        EventCenter.register(owner, "close_page_event", CloseEvent.class, closes::add);

        EventCenter.post("biometric_login_event", new BiometricLoginEvent());
        // Runs what is posted to the main looper so delivery has happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logins.size());
        assertTrue(logins.get(0) instanceof BiometricLoginEvent);
        assertTrue(closes.isEmpty());

        // After DESTROYED the observer gets nothing, so the count stays at 1.
        owner.registry.setCurrentState(Lifecycle.State.DESTROYED);
        EventCenter.post("biometric_login_event", new BiometricLoginEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logins.size());
    }

    public static class Subscriber {
        int received;

        @Subscribe
        public void onMessage(MessageEvent<?> event) {
            received++;
        }
    }

    @Test
    public void eventBusHelperRegistersAndUnregistersOnce() {
        Subscriber subscriber = new Subscriber();
        EventBusHelper.register(subscriber);
        // The second register is a no-op; greenrobot's register alone would throw here.
        EventBusHelper.register(subscriber);
        // Posting delivers on the calling thread by default, so the count can be checked at once.
        EventBus.getDefault().post(new MessageEvent<>("code", "data"));
        assertEquals(1, subscriber.received);

        EventBusHelper.unregister(subscriber);
        // Likewise, a second unregister does nothing.
        EventBusHelper.unregister(subscriber);
        EventBus.getDefault().post(new MessageEvent<>("code", "data"));
        assertEquals(1, subscriber.received);
    }
}
