package com.brarovex.library.onekeyconfig;

import android.app.Activity;

import com.brarovex.library.BaseActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * Sets up the one-key login page of the auth SDK for one UI type.
 */
public abstract class BaseUIConfig {

    protected Activity mActivity;
    protected PhoneNumberAuthHelper mAuthHelper;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mAuthHelper = authHelper;
    }

    public abstract void configAuthPage();

    /**
     * Type 6 is the page from a custom XML layout; other types have no config.
     */
    public static BaseUIConfig init(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
        if (type == 6) {
            return new CustomXmlConfig((BaseActivity) activity, authHelper);
        }
        return null;
    }
}
