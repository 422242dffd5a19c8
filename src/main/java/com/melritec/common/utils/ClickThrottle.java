/*
 * A Throttle that only forwards its window; all limiting happens in allow().
 */
package com.melritec.common.utils;

/** The {@link Throttle} that guards taps. */
public class ClickThrottle extends Throttle {
    public ClickThrottle(long windowMillis) {
        super(windowMillis);
    }
}
