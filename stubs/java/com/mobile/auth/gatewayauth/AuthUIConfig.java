// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth.AuthUIConfig): written from this project's calls; not the library's code.
package com.mobile.auth.gatewayauth;

import android.widget.ImageView;

/** The look of the auth page. Sizes and offsets are in dp, text sizes in sp, images are resource names. */
public class AuthUIConfig {
    int statusBarColor, navColor, webNavColor, navReturnImgWidth, navReturnImgHeight;
    boolean lightColor, navReturnHidden, sloganHidden, switchAccHidden, checkboxHidden;
    String navReturnImgPath, webNavReturnImgPath, navText, logoImgPath, logBtnText, logBtnBackgroundPath;
    ImageView.ScaleType navReturnScaleType;
    int logoOffsetY, numFieldOffsetY, numberSize, numberColor;
    int logBtnWidth, logBtnHeight, logBtnOffsetY, switchOffsetY;
    int protocolGravity, privacyMargin, privacyOffsetY_B, privacyBaseColor, privacyColor, privacyTextSize, screenOrientation;
    String privacyBefore, privacyEnd, privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl;

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        public Builder setStatusBarColor(int v) { c.statusBarColor = v; return this; }
        public Builder setLightColor(boolean v) { c.lightColor = v; return this; }
        public Builder setNavReturnImgPath(String v) { c.navReturnImgPath = v; return this; }
        public Builder setWebNavReturnImgPath(String v) { c.webNavReturnImgPath = v; return this; }
        public Builder setNavColor(int v) { c.navColor = v; return this; }
        public Builder setNavReturnHidden(boolean v) { c.navReturnHidden = v; return this; }
        public Builder setNavText(String v) { c.navText = v; return this; }
        public Builder setNavReturnScaleType(ImageView.ScaleType v) { c.navReturnScaleType = v; return this; }
        public Builder setNavReturnImgWidth(int v) { c.navReturnImgWidth = v; return this; }
        public Builder setNavReturnImgHeight(int v) { c.navReturnImgHeight = v; return this; }
        public Builder setWebNavColor(int v) { c.webNavColor = v; return this; }
        public Builder setLogoImgPath(String v) { c.logoImgPath = v; return this; }
        public Builder setLogoOffsetY(int v) { c.logoOffsetY = v; return this; }
        public Builder setSloganHidden(boolean v) { c.sloganHidden = v; return this; }
        public Builder setNumFieldOffsetY(int v) { c.numFieldOffsetY = v; return this; }
        public Builder setNumberSize(int v) { c.numberSize = v; return this; }
        public Builder setNumberColor(int v) { c.numberColor = v; return this; }
        public Builder setLogBtnText(String v) { c.logBtnText = v; return this; }
        public Builder setLogBtnBackgroundPath(String v) { c.logBtnBackgroundPath = v; return this; }
        public Builder setLogBtnWidth(int v) { c.logBtnWidth = v; return this; }
        public Builder setLogBtnHeight(int v) { c.logBtnHeight = v; return this; }
        public Builder setLogBtnOffsetY(int v) { c.logBtnOffsetY = v; return this; }
        public Builder setSwitchAccHidden(boolean v) { c.switchAccHidden = v; return this; }
        public Builder setSwitchOffsetY(int v) { c.switchOffsetY = v; return this; }
        public Builder setProtocolGravity(int v) { c.protocolGravity = v; return this; }
        public Builder setPrivacyMargin(int v) { c.privacyMargin = v; return this; }
        public Builder setPrivacyOffsetY_B(int v) { c.privacyOffsetY_B = v; return this; }
        public Builder setAppPrivacyColor(int base, int privacy) { c.privacyBaseColor = base; c.privacyColor = privacy; return this; }
        public Builder setPrivacyBefore(String v) { c.privacyBefore = v; return this; }
        public Builder setPrivacyEnd(String v) { c.privacyEnd = v; return this; }
        public Builder setAppPrivacyOne(String name, String url) { c.privacyOneName = name; c.privacyOneUrl = url; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { c.privacyTwoName = name; c.privacyTwoUrl = url; return this; }
        public Builder setPrivacyTextSize(int v) { c.privacyTextSize = v; return this; }
        public Builder setCheckboxHidden(boolean v) { c.checkboxHidden = v; return this; }
        public Builder setScreenOrientation(int v) { c.screenOrientation = v; return this; }

        public AuthUIConfig create() {
            return c;
        }
    }
}
