/*
 * Starts the app from its package's launcher Intent and follows the activities it starts, up to
 * four hops. After 2.5 s of main-looper time on each screen, it prints the screen's simple name
 * and whether it is finishing.
 */
package com.selnenex.brarovex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The README's start command (mvn test -Dtest=StartApp): launches the manifest's launcher activity and prints where the app went. */
public class StartApp extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        System.out.println("API server stand-in at " + server.getBaseUrl());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The loop ends when no new activity was started or after four hops, so a screen that
        // keeps relaunching cannot loop forever.
        for (int hop = 0; intent != null && hop < 4; hop++) {
            Activity activity = launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : " (shown)"));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }
}
