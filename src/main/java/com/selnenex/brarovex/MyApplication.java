/*
 * Starts the app's libraries at process start: the router, the registered WeChat SDK API object,
 * and the X5 web core. The X5 core loads asynchronously, and its result is stored when the
 * callback fires. The two static fields are shared across screens and last only as long as the
 * process.
 */
package com.selnenex.brarovex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brarovex.http.OkHttpConfig;
import com.brarovex.http.bean.GetSignedupCourseListResponse;
import com.brarovex.library.BaseApplication;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;

public class MyApplication extends BaseApplication {

    /**
     * Stays false until the X5 callback reports success, so a read made early in startup sees
     * false.
     */
    private static boolean x5InitSucc;
    private static GetSignedupCourseListResponse.ItemsDTO signedupCourseInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        if (BuildConfig.DEBUG) {
            // Logging and debug mode are switched on before ARouter.init so they apply when the
            // router starts.
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);

        // The true argument asks the SDK to check the app's signature. registerApp then registers
        // the app id with the SDK.
        mWxApi = WXAPIFactory.createWXAPI(this, OkHttpConfig.WX_APP_ID, true);
        mWxApi.registerApp(OkHttpConfig.WX_APP_ID);

        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean success) {
                // This callback can arrive well after onCreate returns.
                x5InitSucc = success;
            }
        });
    }

    /**
     * Whether the X5 core loaded, so that documents can open in TbsWebViewActivity.
     */
    public static boolean isX5InitSucc() {
        return x5InitSucc;
    }

    /**
     * The course currently shown on the learning tab, or null before one is loaded.
     */
    public static GetSignedupCourseListResponse.ItemsDTO getSignedupCourseInfo() {
        return signedupCourseInfo;
    }

    public static void setSignedupCourseInfo(GetSignedupCourseListResponse.ItemsDTO info) {
        signedupCourseInfo = info;
    }
}
