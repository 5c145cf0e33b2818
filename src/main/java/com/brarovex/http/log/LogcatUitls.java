/*
 * Writes a JSON string to Logcat at debug level, as given.
 */
package com.brarovex.http.log;

import android.util.Log;

public class LogcatUitls {

    public static void printJson(String tag, String json) {
        Log.d(tag, json);
    }
}
