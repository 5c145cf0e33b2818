/*
 * Drives the app's launch flow in two halves that must run in this order, because the second
 * depends on state the first stores. On a first launch SplashActivity finishes at once for
 * GuideActivity. There the agreement dialog is accepted, and then the enter button stores the
 * isGuide preference and opens MainActivity.
 */
package com.selnenex.brarovex;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.brarovex.library.kit.SharedPreferencesUtil;
import com.selnenex.brarovex.ui.GuideActivity;
import com.selnenex.brarovex.ui.MainActivity;
import com.selnenex.brarovex.ui.SplashActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchJobTest extends AppTestCase {

    @Test
    public void firstLaunchShowsGuideThenLaterLaunchesGoToMainAfterTwoSeconds() {
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(splash.isFinishing());
        GuideActivity guide = follow(GuideActivity.class);
        DialogFragment agreement = (DialogFragment) guide.getSupportFragmentManager().findFragmentByTag("UserAgreementDialog");
        assertNotNull(agreement);
        agreement.getDialog().findViewById(R.id.tv_agree).performClick();
        // idle runs what the agree click posted to the main looper before the guide's enter button
        // is clicked.
        idle();
        click(guide, R.id.tv_guide_enter);
        assertTrue(SharedPreferencesUtil.getBoolean(guide, "isGuide", false));
        follow(MainActivity.class);

        SplashActivity again = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertFalse(again.isFinishing());
        // With isGuide stored, the second splash stays open until the main looper's clock is moved
        // 2000 ms on; only then is it finishing and MainActivity started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(again.isFinishing());
        follow(MainActivity.class);
    }
}
