// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth.AuthUIConfig): written from this project's calls; not the library's code.
package com.mobile.auth.gatewayauth;

import android.widget.ImageView;

/** The look of the auth page. Sizes and offsets are in dp, text sizes in sp, images are resource names. */
public class AuthUIConfig {
    /**
     * Only the status bar, logo, number, login button and privacy settings shape this stub's auth
     * page; the nav bar, return image, slogan, switch-account, checkbox, web-page and orientation
     * values are stored and never read, whereas the SDK applies them to its page.
     */
    int statusBarColor, navColor, webNavColor, navReturnImgWidth, navReturnImgHeight;
    boolean lightColor, navReturnHidden, sloganHidden, switchAccHidden, checkboxHidden;
    String navReturnImgPath, webNavReturnImgPath, navText, logoImgPath, logBtnText, logBtnBackgroundPath;
    ImageView.ScaleType navReturnScaleType;
    int logoOffsetY, numFieldOffsetY, numberSize, numberColor;
    int logBtnWidth, logBtnHeight, logBtnOffsetY, switchOffsetY;
    int protocolGravity, privacyMargin, privacyOffsetY_B, privacyBaseColor, privacyColor, privacyTextSize, screenOrientation;
    String privacyBefore, privacyEnd, privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setStatusBarColor(int v) { config.statusBarColor = v; return this; }
        public Builder setLightColor(boolean v) { config.lightColor = v; return this; }
        public Builder setNavReturnImgPath(String v) { config.navReturnImgPath = v; return this; }
        public Builder setWebNavReturnImgPath(String v) { config.webNavReturnImgPath = v; return this; }
        public Builder setNavColor(int v) { config.navColor = v; return this; }
        public Builder setNavReturnHidden(boolean v) { config.navReturnHidden = v; return this; }
        public Builder setNavText(String v) { config.navText = v; return this; }
        public Builder setNavReturnScaleType(ImageView.ScaleType v) { config.navReturnScaleType = v; return this; }
        public Builder setNavReturnImgWidth(int v) { config.navReturnImgWidth = v; return this; }
        public Builder setNavReturnImgHeight(int v) { config.navReturnImgHeight = v; return this; }
        public Builder setWebNavColor(int v) { config.webNavColor = v; return this; }
        public Builder setLogoImgPath(String v) { config.logoImgPath = v; return this; }
        public Builder setLogoOffsetY(int v) { config.logoOffsetY = v; return this; }
        public Builder setSloganHidden(boolean v) { config.sloganHidden = v; return this; }
        public Builder setNumFieldOffsetY(int v) { config.numFieldOffsetY = v; return this; }
        public Builder setNumberSize(int v) { config.numberSize = v; return this; }
        public Builder setNumberColor(int v) { config.numberColor = v; return this; }
        public Builder setLogBtnText(String v) { config.logBtnText = v; return this; }
        public Builder setLogBtnBackgroundPath(String v) { config.logBtnBackgroundPath = v; return this; }
        public Builder setLogBtnWidth(int v) { config.logBtnWidth = v; return this; }
        public Builder setLogBtnHeight(int v) { config.logBtnHeight = v; return this; }
        public Builder setLogBtnOffsetY(int v) { config.logBtnOffsetY = v; return this; }
        public Builder setSwitchAccHidden(boolean v) { config.switchAccHidden = v; return this; }
        public Builder setSwitchOffsetY(int v) { config.switchOffsetY = v; return this; }
        public Builder setProtocolGravity(int v) { config.protocolGravity = v; return this; }
        public Builder setPrivacyMargin(int v) { config.privacyMargin = v; return this; }
        public Builder setPrivacyOffsetY_B(int v) { config.privacyOffsetY_B = v; return this; }
        public Builder setAppPrivacyColor(int base, int privacy) { config.privacyBaseColor = base; config.privacyColor = privacy; return this; }
        public Builder setPrivacyBefore(String v) { config.privacyBefore = v; return this; }
        public Builder setPrivacyEnd(String v) { config.privacyEnd = v; return this; }
        public Builder setAppPrivacyOne(String name, String url) { config.privacyOneName = name; config.privacyOneUrl = url; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { config.privacyTwoName = name; config.privacyTwoUrl = url; return this; }
        public Builder setPrivacyTextSize(int v) { config.privacyTextSize = v; return this; }
        public Builder setCheckboxHidden(boolean v) { config.checkboxHidden = v; return this; }
        public Builder setScreenOrientation(int v) { config.screenOrientation = v; return this; }

        public AuthUIConfig create() {
            return config;
        }
    }
}
