/*
 * Application subclass that stores itself in a static field on creation, so that the static
 * helpers can reach a Context and SharedPreferences. The login is saved as Gson JSON under one key
 * and read back by getLoginInfo. A user counts as logged in only when that login holds a non-empty
 * access token.
 */
package com.brarovex.library;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brarovex.http.bean.LoginWithMobileVerifyCaptchaResponse;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Holds the app-wide WeChat API and the saved login, which is kept in SharedPreferences so that
 * it survives a restart.
 */
public class BaseApplication extends Application {

    private static final String PREFS_LOGIN = "brarovex_login";
    private static final String KEY_LOGIN_INFO = "login_info";

    private static BaseApplication app;
    /**
     * Nothing in this class sets the field, so getmWxApi returns null until a subclass assigns it.
     */
    protected static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static Context getContext() {
        return app;
    }

    public static IWXAPI getmWxApi() {
        return mWxApi;
    }

    /**
     * Works only after onCreate has set app.
     */
    private static SharedPreferences loginPrefs() {
        return app.getSharedPreferences(PREFS_LOGIN, MODE_PRIVATE);
    }

    public static void saveLoginInfo(LoginWithMobileVerifyCaptchaResponse info) {
        // apply writes to disk in the background, but a getLoginInfo call straight after already
        // sees the new value in memory.
        loginPrefs().edit().putString(KEY_LOGIN_INFO, new Gson().toJson(info)).apply();
    }

    /**
     * The saved login, or null when nobody is logged in.
     */
    public static LoginWithMobileVerifyCaptchaResponse getLoginInfo() {
        String json = loginPrefs().getString(KEY_LOGIN_INFO, null);
        return json == null ? null : new Gson().fromJson(json, LoginWithMobileVerifyCaptchaResponse.class);
    }

    public static boolean isLogin() {
        LoginWithMobileVerifyCaptchaResponse info = getLoginInfo();
        return info != null && !TextUtils.isEmpty(info.getAccessToken());
    }

    public static void logout() {
        // Once the key is removed, getLoginInfo returns null, which isLogin and the header
        // interceptor read as logged out.
        loginPrefs().edit().remove(KEY_LOGIN_INFO).apply();
    }
}
