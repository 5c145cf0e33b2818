/*
 * OkHttp interceptor that reads the saved login on every request and adds a bearer Authorization
 * header when that login holds a token.
 */
package com.brarovex.http.interceptro;

import android.text.TextUtils;

import com.brarovex.http.bean.LoginWithMobileVerifyCaptchaResponse;
import com.brarovex.library.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the saved access token with each request while a user is logged in.
 */
public class HeaderInterceptoer implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LoginWithMobileVerifyCaptchaResponse info = BaseApplication.getLoginInfo();
        // With no login or an empty token, the request goes out unchanged.
        if (info != null && !TextUtils.isEmpty(info.getAccessToken())) {
            // header() replaces any Authorization value that is already set, rather than adding a
            // second one.
            request = request.newBuilder().header("Authorization", "Bearer " + info.getAccessToken()).build();
        }
        return chain.proceed(request);
    }
}
