/*
 * Checks that a ClickThrottle built with 2000 ms lets one allow() through per window, timed on the
 * Robolectric main looper, whose clock idleFor moves forward without real waiting.
 */
package com.melritec.common.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThrottleTest {

    @Test
    public void allowsOneCallPerWindow() {
        Throttle throttle = new ClickThrottle(2000L);
        assertTrue(throttle.allow());
        assertFalse(throttle.allow());
        // 1999 ms is one short of the window, so the call is still refused; the next 1 ms reaches
        // 2000 and opens a new window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertFalse(throttle.allow());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(throttle.allow());
        assertFalse(throttle.allow());
    }
}
