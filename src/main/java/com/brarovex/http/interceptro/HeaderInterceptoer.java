package com.brarovex.http.interceptro;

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
        if (BaseApplication.isLogin()) {
            String token = BaseApplication.getLoginInfo().getAccessToken();
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
        }
        return chain.proceed(request);
    }
}
