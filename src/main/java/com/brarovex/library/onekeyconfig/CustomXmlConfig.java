/*
 * Sets up the one-key login authorization page shown by PhoneNumberAuthHelper, using the activity
 * and helper held by BaseUIConfig. configAuthPage first clears any layout or view configs already
 * registered on the helper. It then registers a custom layout whose close, other-phone and WeChat
 * buttons are wired when the SDK creates the view. Finally it applies one AuthUIConfig for the
 * status bar, navigation bar, logo, number, login button and agreement text. It must run before a
 * login token is requested so that the page is shown with these settings. wxLogin starts WeChat
 * authorization through the API object held by BaseApplication.
 */
package com.brarovex.library.onekeyconfig;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.ToastUtils;
import com.library.R;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.BaseApplication;

public class CustomXmlConfig extends BaseUIConfig {

    /**
     * Taken from the activity in the constructor and used for the number and agreement colors in
     * configAuthPage.
     */
    private Resources resources;

    public CustomXmlConfig(BaseActivity activity, PhoneNumberAuthHelper mAuthHelper) {
        super(activity, mAuthHelper);
        this.resources = activity.getResources();
    }

    @Override
    public void configAuthPage() {
        //移除授权页配置
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();

        // API level O gets SCREEN_ORIENTATION_BEHIND instead of a fixed portrait.
        int screenOrientation;
        // The check is for equality, so only API 26 gets BEHIND; API 27 and every other level get
        // sensor portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        //添加授权页控件
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        // The SDK inflates this layout into its authorization page, and the delegate's
        // findViewById looks up views inside that layout, so the ids used here must exist in
        // custom_one_key_login.
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.custom_one_key_login, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing quits the SDK page and also finishes the hosting
                                // activity, so the user leaves the login flow completely.
                                CustomXmlConfig.this.mAuthHelper.quitLoginPage();
                                CustomXmlConfig.this.mActivity.finish();
                            }
                        });
                        // Opens SMS login with no secret and with its WeChat entry hidden; the
                        // authorization page is not closed here.
                        findViewById(R.id.tv_other_phone_login).setOnClickListener(v -> ARouter.getInstance().build("/login/LoginSmsActivity")
                                .withString("secret", null)
                                .withBoolean("isShowWxLogin",false)
                                .navigation());
                        // The same wxLogin used by this page's own WeChat button.
                        findViewById(R.id.ivWXLogin).setOnClickListener(v -> wxLogin());
                    }
                })
                .build());

        // The numeric sizes and offsets are handed to the SDK unchanged, and the agreement line is
        // built as the "before" text, then the two named agreements, then the "end" text; the
        // checkbox is hidden, so no tick box is shown next to the agreement text.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setStatusBarColor(Color.WHITE)  //状态栏颜色
                .setLightColor(true)  //状态栏是否为亮色，即状态栏文字为暗色
                //设置导航栏
                .setNavReturnImgPath("ic_close")  // 导航返回按钮的图片
                .setWebNavReturnImgPath("ic_close")
                .setNavColor(Color.WHITE)  //导航栏颜色
                .setNavReturnHidden(false)  //导航栏返回按钮是否隐藏
                .setNavText("") //导航栏文字
                .setNavReturnScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setNavReturnImgWidth(25)
                .setNavReturnImgHeight(25)
                .setWebNavColor(Color.WHITE)  //web导航栏自定义

                //设置logo
                .setLogoImgPath("ic_login_logo") //设置app logo的图片路径
                .setLogoOffsetY(34) //设置app logo相对于导航栏底部的偏移
                .setSloganHidden(true) //设置认证服务的文字是否隐藏

                //设置手机号码
                .setNumFieldOffsetY(171) //设置号码栏相对于屏幕顶部的偏移
                .setNumberSize(19)
                .setNumberColor(resources.getColor(R.color.color_454545))

                //设置登录按钮
                .setLogBtnText(WordUtil.getString(R.string.str_phone_login))
                .setLogBtnBackgroundPath("drawable_button_bg")
                .setLogBtnWidth(285) //设置登录按钮的宽度
                .setLogBtnHeight(44)
                .setLogBtnOffsetY(217) //设置登录按钮相对于导航栏底部的偏移

                //设置切换账号
                .setSwitchAccHidden(true) //设置切换账号的控件是否隐藏
                .setSwitchOffsetY(281) //设置切换账号相对于屏幕顶部的偏移

                //设置协议
                .setProtocolGravity(Gravity.LEFT) //设置协议文字的对齐方式
                .setPrivacyMargin(52)
                .setPrivacyOffsetY_B(65) //自定义设置协议相对于屏幕底部的偏移
                .setAppPrivacyColor(resources.getColor(R.color.color_454545), resources.getColor(R.color.color_5372A7)) //设置协议的基础文字和协议文字的颜色
                .setPrivacyBefore("登录即同意")
                .setPrivacyEnd("并使用本机号码登录")
                .setAppPrivacyOne("示例应用·用户服务协议", "https://www.app.example/license-agreement.html")
                .setAppPrivacyTwo("隐私政策", "https://www.app.example/privacy-statement.html")
                .setPrivacyTextSize(11) //设置隐私栏文字的大小
                .setCheckboxHidden(true)
                .setScreenOrientation(screenOrientation)
                .create());
    }

    /**
     * If WeChat is missing, only a toast is shown and nothing is sent; otherwise the method builds
     * a SendAuth request and hands it to the WeChat API, without waiting for or reading the reply.
     */
    public void wxLogin(){
        //是否安装微信客户端
        if (!BaseApplication.getmWxApi().isWXAppInstalled()) {
            //提示用户未安装微信
            ToastUtils.showLongToast("您还未安装微信客户端");
            return;
        } else {
            Log.e("wqx", "wxLogin");
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile, and WeChat echoes state back
            // in its reply so that the reply can be matched to this request.
            req.scope = "snsapi_userinfo";
            req.state = "@brarovex_wx_login";
            BaseApplication.getmWxApi().sendReq(req);
        }
    }

}
