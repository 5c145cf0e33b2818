package com.brarovex.http;

public class OkHttpConfig {

    // Set -Dbrarovex.api.url to reach the API server on another port; it must end with "/".
    public static final String HTTP_RESEASE_HOSTURL = System.getProperty("brarovex.api.url", "http://127.0.0.1:8080/");

    public static final String HTTP_TAG = "brarovex_http";

    public static final int CODE_SUCC = 0;

    public static final int CODE_TOKEN_INVALID = 401;

    // Sent by Cb_NetApi and registered with the WeChat SDK by MyApplication: both must be the same.
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
}
