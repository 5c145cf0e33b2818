package com.selnenex.brarovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarovex.http.bean.LoginWithMobileVerifyCaptchaResponse;
import com.brarovex.library.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against a fresh API server stand-in per test, on the port the app's setting names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static final String MOBILE = "13800138000";
    private static int port;
    protected static ApiServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = ApiServer.start(port);
        port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        System.setProperty("brarovex.api.url", server.getBaseUrl());
    }

    @After
    public void resetStatics() throws Exception {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        MyApplication.setSignedupCourseInfo(null);
    }

    /** Starts an activity as the system would for this intent, and keeps it for the clean-up. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /** Follows the next activity the app started (through ARouter or an Intent), asserting its class. */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return launch(type, intent);
    }

    /** Recreates an activity started here as the system does on a rotation, and returns the new one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.recreate();
                idle();
                return (T) controller.get();
            }
        }
        throw new AssertionError("not started here");
    }

    /** Cuts the network that the app checks before each request, or gives it back. */
    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** Binds the item at position into the holder of this row, as when the row is recycled. */
    @SuppressWarnings("unchecked")
    protected static void rebind(RecyclerView list, View row, int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(list.getChildViewHolder(row), position);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's HTTP calls reach the server and their answers come back on the main looper. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
        idle();
    }

    /** Logs the seed user in through the server's SMS sign-in and saves the session as the app does. */
    protected static LoginWithMobileVerifyCaptchaResponse login() throws Exception {
        post("passport/login/mobile/action-send-captcha", "{\"mobile_countrycode\":\"86\",\"mobile_number\":\"" + MOBILE + "\"}");
        String body = post("passport/login/mobile/action-verify-captcha", "{\"mobile_countrycode\":\"86\",\"mobile_number\":\""
                + MOBILE + "\",\"captcha\":\"" + server.lastCaptcha(MOBILE) + "\"}");
        JsonObject data = new Gson().fromJson(body, JsonObject.class).getAsJsonObject("data");
        LoginWithMobileVerifyCaptchaResponse info = new Gson().fromJson(data, LoginWithMobileVerifyCaptchaResponse.class);
        BaseApplication.saveLoginInfo(info);
        return info;
    }

    /** Sends a request to the server stand-in, with the saved session's token as the app's HeaderInterceptoer would. */
    protected static String post(String path, String json) throws Exception {
        HttpURLConnection connection = open(path);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    protected static String get(String path) throws Exception {
        return new String(open(path).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static HttpURLConnection open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        if (BaseApplication.isLogin()) {
            connection.setRequestProperty("Authorization", "Bearer " + BaseApplication.getLoginInfo().getAccessToken());
        }
        return connection;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view under root that shows exactly this text, or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
