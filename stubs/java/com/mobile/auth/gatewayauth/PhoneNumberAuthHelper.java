// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper): written from this project's calls; not the library's code.
// The device's number is the system property "stub.device.number" (default 13800138000; empty: the device has none).
// A login answers {"code":"600000","token":"onekey-<number>"}; the API server stand-in resolves such tokens to the number.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** Shows the auth page (a full-screen dialog over the activity) and answers its listener with a token or a failure. */
public class PhoneNumberAuthHelper {
    private static final int NAV_HEIGHT_DP = 50;
    private static PhoneNumberAuthHelper instance;

    private final Reporter reporter = new Reporter();
    private TokenResultListener listener;
    private AuthRegisterXmlConfig xmlConfig;
    private AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    private Dialog page;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public Reporter getReporter() {
        return reporter;
    }

    // The stand-in does not check the app's key.
    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    // View configs are never added here; the app only registers XML layouts.
    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    /**
     * timeoutMs is never read in this stub, whereas in the SDK it bounds how long getting the
     * token may take before it fails.
     */
    public void getLoginToken(Context context, int timeoutMs) {
        String number = System.getProperty("stub.device.number", "13800138000");
        if (number.isEmpty()) {
            answer(false, "{\"code\":\"600011\",\"msg\":\"no number\"}");
            return;
        }
        quitLoginPage();
        page = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        page.setContentView(authPage(context, number));
        page.getWindow().setStatusBarColor(uiConfig.statusBarColor);
        if (uiConfig.lightColor) {
            page.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        page.setOnCancelListener(d -> answer(false, "{\"code\":\"700000\",\"msg\":\"user cancel\"}"));
        page.show();
        answer(true, "{\"code\":\"600001\",\"msg\":\"auth page shown\"}");
    }

    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    private void answer(boolean success, String json) {
        reporter.log(json);
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onTokenSuccess(json);
        } else {
            listener.onTokenFailed(json);
        }
    }

    private View authPage(Context context, String number) {
        AuthUIConfig ui = uiConfig;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        View custom = null;
        if (xmlConfig != null) {
            custom = LayoutInflater.from(context).inflate(xmlConfig.layoutId, root, false);
            root.addView(custom);
        }
        int logo = imageId(context, ui.logoImgPath);
        if (logo != 0) {
            ImageView logoView = new ImageView(context);
            logoView.setImageResource(logo);
            root.addView(logoView, at(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, NAV_HEIGHT_DP + ui.logoOffsetY));
        }
        TextView numberView = new TextView(context);
        numberView.setText(number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        numberView.setTextSize(ui.numberSize);
        numberView.setTextColor(ui.numberColor);
        root.addView(numberView, at(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ui.numFieldOffsetY));

        Button login = new Button(context);
        login.setText(ui.logBtnText);
        login.setTextColor(Color.WHITE);
        int background = imageId(context, ui.logBtnBackgroundPath);
        if (background != 0) {
            login.setBackgroundResource(background);
        }
        login.setOnClickListener(v -> answer(true, "{\"code\":\"600000\",\"token\":\"onekey-" + number + "\"}"));
        root.addView(login, at(context, dp(context, ui.logBtnWidth), dp(context, ui.logBtnHeight), NAV_HEIGHT_DP + ui.logBtnOffsetY));

        SpannableStringBuilder privacy = new SpannableStringBuilder(ui.privacyBefore == null ? "" : ui.privacyBefore);
        // The agreement names are only coloured here and do nothing when tapped; in the SDK a tap
        // on a name opens its URL in an in-app web page.
        for (String name : new String[]{ui.privacyOneName, ui.privacyTwoName}) {
            if (name != null) {
                int start = privacy.length();
                privacy.append("《").append(name).append("》");
                privacy.setSpan(new ForegroundColorSpan(ui.privacyColor), start, privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        privacy.append(ui.privacyEnd == null ? "" : ui.privacyEnd);
        TextView privacyView = new TextView(context);
        privacyView.setText(privacy);
        privacyView.setTextColor(ui.privacyBaseColor);
        privacyView.setTextSize(ui.privacyTextSize);
        privacyView.setGravity(ui.protocolGravity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.leftMargin = params.rightMargin = dp(context, ui.privacyMargin);
        params.bottomMargin = dp(context, ui.privacyOffsetY_B);
        root.addView(privacyView, params);

        if (custom != null) {
            xmlConfig.delegate.setRootView(custom);
            xmlConfig.delegate.onViewCreated(custom);
        }
        return root;
    }

    private static FrameLayout.LayoutParams at(Context context, int width, int height, int topDp) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = dp(context, topDp);
        return params;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /** The page's images are named like the app's drawables or mipmaps. */
    private static int imageId(Context context, String name) {
        if (name == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : res.getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }

        void log(String message) {
            if (loggerEnable) {
                Log.d("PnsStandIn", message);
            }
        }
    }
}
