/*
 * Turns a map into a JSON request body with a UTF-8 JSON media type, using a new Gson on each
 * call.
 */
package com.brarovex.http.utils;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BodyUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody bodyMap(Map<String, Object> map) {
        return RequestBody.create(JSON, new Gson().toJson(map));
    }
}
