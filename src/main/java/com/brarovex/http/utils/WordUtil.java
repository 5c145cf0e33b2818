/*
 * Looks up a string resource through the application context.
 */
package com.brarovex.http.utils;

import com.brarovex.library.BaseApplication;

public class WordUtil {

    public static String getString(int resId) {
        return BaseApplication.getContext().getString(resId);
    }
}
