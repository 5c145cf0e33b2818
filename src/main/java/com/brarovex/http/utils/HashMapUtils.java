package com.brarovex.http.utils;

import java.util.HashMap;
import java.util.Map;

public class HashMapUtils {

    private static final HashMapUtils INSTANCE = new HashMapUtils();

    public static HashMapUtils instance() {
        return INSTANCE;
    }

    /**
     * A new map on every call: callers add their own query keys to it.
     */
    public Map<String, Object> reqeustMap() {
        return new HashMap<>();
    }
}
