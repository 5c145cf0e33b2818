/*
 * Checks the main screen and what happens to the session when tokens expire. Logged out,
 * MainActivity asks for three permissions, shows the learning tab with the profile tab hidden,
 * centres each tab icon over its text, switches tabs on tap and starts login. With expired tokens,
 * the app logs out with a toast and one LogoutEvent and resets both tabs, while the old refresh
 * token can still obtain new tokens that load the course list.
 */
package com.selnenex.brarovex;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.GetSignedupCourseListResponse;
import com.brarovex.http.bean.LoginWithMobileVerifyCaptchaResponse;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.event.LogoutEvent;
import com.selnenex.brarovex.ui.MainActivity;
import com.selnenex.brarovex.ui.leaning.fragment.LearningFragment;
import com.selnenex.brarovex.ui.login.LoginActivity;
import com.selnenex.brarovex.ui.profile.ProfileFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainAndSessionJobsTest extends AppTestCase {

    /**
     * Counts LogoutEvent posts; the subscriber is registered only in the test that needs it.
     */
    private int logouts;

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logouts++;
    }

    @Test
    public void mainShowsTwoTabsAsksBasicPermissionsAndOpensLoginWhenLoggedOut() {
        MainActivity main = launch(MainActivity.class, new Intent());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Request code 1, with the two storage permissions and the camera, in that order.
        assertEquals(1, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        LearningFragment learning = fragment(main, LearningFragment.class);
        ProfileFragment profile = fragment(main, ProfileFragment.class);
        assertTrue(learning.isVisible() && profile.isHidden());
        assertTrue(learning.getView().findViewById(R.id.tv_login_immediately).isShown());
        View bar = main.findViewById(R.id.main_easybar);
        for (String tab : new String[]{"学习", "我的"}) {
            TextView title = (TextView) find(bar, tab);
            View icon = ((ViewGroup) title.getParent()).getChildAt(0);
            // The text centre comes from the laid-out line bounds rather than the view width,
            // because the TextView can be wider than its text; the icon centre must lie within 1
            // px of it.
            float textCentre = title.getLeft() + (title.getLayout().getLineLeft(0) + title.getLayout().getLineRight(0)) / 2;
            assertEquals(tab, icon.getLeft() + icon.getWidth() / 2f, textCentre, 1);
        }
        ((View) find(bar, "我的").getParent()).performClick();
        idle();
        assertTrue(profile.isVisible() && learning.isHidden());
        ((View) find(bar, "学习").getParent()).performClick();
        idle();
        assertTrue(learning.isVisible() && profile.isHidden());
        follow(LoginActivity.class);
    }

    @Test
    public void expiredSessionLogsOutAndARefreshGivesNewTokens() throws Exception {
        EventBus.getDefault().register(this);
        LoginWithMobileVerifyCaptchaResponse old = login();
        // Tokens are expired before MainActivity starts, so its first authenticated call fails and
        // logs out.
        server.expireTokens();
        MainActivity main = launch(MainActivity.class, new Intent());
        // logged in: the last screen it started is the permission request, not the login
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction());
        waitFor(() -> !BaseApplication.isLogin());
        assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logouts);
        View prompt = fragment(main, LearningFragment.class).getView().findViewById(R.id.tv_login_immediately);
        assertTrue(prompt.isShown());
        View profile = fragment(main, ProfileFragment.class).getView();
        assertEquals("点击登录", text(profile, R.id.tv_profile_nickname));
        assertEquals(View.GONE, profile.findViewById(R.id.tv_profile_logout).getVisibility());
        prompt.performClick();
        follow(LoginActivity.class);

        // The refresh runs through Cb_NetApi directly with the host's okHttpApi, and
        // NetworkRulesTest.call waits for the answer.
        LoginWithMobileVerifyCaptchaResponse fresh = NetworkRulesTest.data(
                NetworkRulesTest.call(l -> Cb_NetApi.onRefreshToken(main.okHttpApi, old.getRefreshToken(), l)));
        assertNotEquals(old.getAccessToken(), fresh.getAccessToken());
        assertNotEquals(old.getRefreshToken(), fresh.getRefreshToken());
        // Once the fresh tokens are saved, the course list call succeeds with two items.
        BaseApplication.saveLoginInfo(fresh);
        GetSignedupCourseListResponse courses = NetworkRulesTest.data(NetworkRulesTest.call(l -> Cb_NetApi.onNetGetSignedupCourseList(main.okHttpApi, l)));
        assertEquals(2, courses.getItems().size());
    }

    /**
     * Throws an AssertionError naming the type when no such fragment is attached, so a missing tab
     * fails clearly.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
