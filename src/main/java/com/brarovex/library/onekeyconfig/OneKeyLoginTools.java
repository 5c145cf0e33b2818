/*
 * Runs the one-key phone login flow through a single shared instance. init keeps the activity,
 * sdkInit builds the token listener and the helper with the SDK key, BaseUIConfig.init picks UI
 * type 6, and oneKeyLogin configures the page and asks for a token with a 5000 ms timeout. A token
 * is sent to the server; on success the login info is saved, a LoginSuccEvent is posted, the main
 * screen opens, and both the page and the activity close. Token, server and network failures fall
 * back to the SMS login route. getLoginToken needs mPhoneNumberAuthHelper, which is set only by
 * sdkInit or oneKeyLogin, so calling it before init leaves the helper null.
 */
package com.brarovex.library.onekeyconfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.ToastUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.LoginWithMobileVerifyCaptchaResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.event.LoginSuccEvent;

import org.greenrobot.eventbus.EventBus;

public class OneKeyLoginTools {

    /**
     * Log tag used for the token callbacks.
     */
    private String TAG = OneKeyLoginTools.class.getSimpleName();

    private Activity mContext;
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;
    private ProgressDialog mProgressDialog;
    private BaseUIConfig mUIConfig;
    private int mUIType;

    /**
     * The instance is created once, when this holder class is first loaded, which happens on the
     * first getInstance call.
     */
    private static class SingletonClass {
        public static OneKeyLoginTools oneKeyLoginTools = new OneKeyLoginTools();
    }

    private OneKeyLoginTools() {
    }

    public static OneKeyLoginTools getInstance() {
        return SingletonClass.oneKeyLoginTools;
    }

    /**
     * 初始化
     *
     * @param activity 上下文对象
     */
    public void init(BaseActivity activity) {

        // Kept so that the server callbacks can finish this activity later.
        mContext = activity;
        //SDK初始化
        sdkInit("YOUR_AUTH_SDK_INFO", activity);

        //加载对应的UI
        mUIConfig = BaseUIConfig.init(6, mContext, mPhoneNumberAuthHelper);

        // Must come after sdkInit and BaseUIConfig.init, because it uses the listener, helper and
        // UI config that they set.
        oneKeyLogin(activity);
    }

    /**
     * SDK初始化
     *
     * @param sdkInfo 密钥
     * @param context 上下文环境
     */
    public void sdkInit(String sdkInfo, Activity context) {

        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                // The activity given to sdkInit, not mContext, is the one passed to the server
                // check. It must be a BaseActivity, or the cast fails and the exception is only
                // printed.

                try {
                    // Only two codes are handled: 600001 means the page was shown and is only
                    // logged, and 600000 carries the token; any other code is ignored.
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.e(TAG, "唤起授权页成功：" + ret);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.e(TAG, "获取token成功：" + ret);
                        loginWithMobileVerifyDevice((BaseActivity) context, tokenRet.getToken());
                        // Detaching the listener after the token arrives stops further SDK
                        // callbacks from reaching this listener.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                Log.e(TAG, "获取token失败：" + ret);
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Code 700000 skips the SMS fallback and leaves the page open, while every
                    // other code opens SMS login with WeChat shown and quits the page; both paths
                    // then finish the activity.
                    if ("700000".equals(tokenRet.getCode())) {
                        //返回码700000时不打开其他登录页
                    } else {
                        //开启登录页面
                        ARouter.getInstance().build("/login/LoginSmsActivity").withString("secret", null).withBoolean("isShowWxLogin",true).navigation();
                        //一键登录失败处理，关闭授权页
                        mPhoneNumberAuthHelper.quitLoginPage();
                    }
                    context.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs outside the try block, so the listener is detached even when parsing the
                // failure JSON throws.
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };
        // The listener is registered here, and the SDK key passed in as sdkInfo is set on the same
        // helper.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, mTokenResultListener);
        //设置debug模式
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        //SDK初始化
        mPhoneNumberAuthHelper.setAuthSDKInfo(sdkInfo);
    }

    /**
     * 拿到LoginToken，去服务器校验
     * @param activity 当前上下文
     * @param authCode 一键登录token
     */
    private void loginWithMobileVerifyDevice(BaseActivity activity, String authCode) {
        // A server or network error falls back to SMS login, as a failed token does.
        Cb_NetApi.initLoginWithMobileVerifyDevice(activity.okHttpApi, authCode, new NetWorkListener<BaseBean<LoginWithMobileVerifyCaptchaResponse>>() {

            @Override
            public void onSucc(BaseBean<LoginWithMobileVerifyCaptchaResponse> bean) {
                // 保存用户信息到本地
                long overdueTimeStamp = (System.currentTimeMillis() / 1000) + bean.getData().getExpireIn();
                // Turns the relative expireIn into an absolute time in seconds; for example, at
                // 1000 s with expireIn 7200 it stores 8200.
                bean.getData().setOverdueTimeStamp(overdueTimeStamp);
                // Saved before the event is posted, so subscribers can already read the new login
                // info.
                BaseApplication.saveLoginInfo(bean.getData());
                EventBus.getDefault().post(new LoginSuccEvent()) ;
                ARouter.getInstance().build("/main/MainActivity").navigation();
                mPhoneNumberAuthHelper.quitLoginPage();
                // Finishes the activity stored by init, not the one passed to this method.
                mContext.finish();
            }

            @Override
            public void onFail(BaseBean<LoginWithMobileVerifyCaptchaResponse> result) {
                // A toast appears only when the response and its data exist, and a null failure
                // text shows as an empty toast; the SMS fallback below runs in every case.
                if (result != null && result.getData() != null)
                    ToastUtils.showShortToast(result.getData().getFailure() == null ? "" : result.getData().getFailure());
                ARouter.getInstance().build("/login/LoginSmsActivity").withString("secret", null).withBoolean("isShowWxLogin",true).navigation();
                mPhoneNumberAuthHelper.quitLoginPage();
                mContext.finish();
            }

            @Override
            public void onNetError(Throwable e) {
                // Passing null skips the toast but keeps the same SMS fallback and cleanup.
                onFail(null);
            }
        });
    }

    /**
     * 一键登录
     * @param activity 当前上下文
     */
    private void oneKeyLogin(Activity activity) {

        //一键登录
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, mTokenResultListener);

        //加载UI
        mUIConfig.configAuthPage();

        //拉起授权页，超时时间5000ms
        getLoginToken(5000, activity);
    }

    /**
     * 拉起授权页
     * @param timeout 超时时间
     * @param activity 当前上下文
     */
    public void getLoginToken(int timeout, Activity activity) {
        // Timeout is in milliseconds; the result comes back through the listener built in sdkInit.
        mPhoneNumberAuthHelper.getLoginToken(activity, timeout);
    }
}
