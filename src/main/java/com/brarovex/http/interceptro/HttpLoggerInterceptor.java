/*
 * OkHttp interceptor that writes one debug line for each request going out and one for each
 * answer, each prefixed with the screen's class name.
 */
package com.brarovex.http.interceptro;

import android.util.Log;

import com.brarovex.http.OkHttpConfig;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its answer, under the name of the screen that made it.
 */
public class HttpLoggerInterceptor implements Interceptor {

    private final String screen;

    public HttpLoggerInterceptor(RxAppCompatActivity activity) {
        // A null activity gives an empty prefix.
        screen = activity == null ? "" : activity.getClass().getSimpleName();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(OkHttpConfig.HTTP_TAG, screen + " --> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // peekBody copies at most 1 MiB and leaves the real body unread for the caller; a longer
        // body is logged cut short.
        Log.d(OkHttpConfig.HTTP_TAG, screen + " <-- " + response.code() + " " + response.peekBody(1024 * 1024).string());
        return response;
    }
}
