/*
 * Throttles clicks across the whole app with one shared timestamp, refusing any click within 800
 * ms of the last accepted one.
 */
package com.brarovex.library.kit;

public class ClickUtil {

    private static final long INTERVAL = 800;
    private static long lastClickTime;

    public static boolean canClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
