/*
 * Checks CountdownTimer's callbacks by recording them as strings and advancing the Robolectric
 * main looper, which is the clock its ticks follow here. start is expected to give onStart and an
 * immediate tick for the full count, then one tick per second down to 1, then onFinish.
 */
package com.melritec.core.timer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {
    private final List<String> events = new ArrayList<>();

    private CountdownTimer timer(long seconds) {
        return new CountdownTimer.Builder().setTotalSeconds(seconds).setCallback(new CountdownTimer.Callback() {
            @Override
            public void onTick(long secondsLeft) {
                events.add(secondsLeft + "s");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }

            @Override
            public void onStart() {
                events.add("start");
            }
        }).build();
    }

    private static void advanceSeconds(long seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void ticksSecondsLeftOncePerSecondThenFinishes() {
        timer(3).start();
        assertEquals(Arrays.asList("start", "3s"), events);
        advanceSeconds(1);
        assertEquals(Arrays.asList("start", "3s", "2s"), events);
        // Ten seconds run out a three-second timer, and the exact list shows no further events
        // after finish.
        advanceSeconds(10);
        assertEquals(Arrays.asList("start", "3s", "2s", "1s", "finish"), events);
    }

    @Test
    public void stopTrueFinishesNowStopFalseAndCancelStaySilentAndStartRestarts() {
        CountdownTimer timer = timer(60);
        timer.start();
        advanceSeconds(1);
        // stop(true) ends at once with onFinish; idling later adds nothing.
        timer.stop(true);
        advanceSeconds(5);
        assertEquals(Arrays.asList("start", "60s", "59s", "finish"), events);

        events.clear();
        timer.start();
        // stop(false) and cancel both halt without onFinish. start after either begins again at
        // the full 60 with a fresh onStart.
        timer.stop(false);
        advanceSeconds(5);
        timer.start();
        timer.cancel();
        advanceSeconds(5);
        assertEquals(Arrays.asList("start", "60s", "start", "60s"), events);
    }
}
