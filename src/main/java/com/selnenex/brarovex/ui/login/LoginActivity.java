/*
 * Handles the WeChat branch of sign-in: an EventWxLoginSucc's code is sent to the OAuth login
 * call. The reply either stores the session and opens the main screen, or passes the returned
 * secret to LoginSmsActivity so a phone number can be bound. initData only starts OneKeyLoginTools
 * with this activity. Every successful reply, even one without data, ends in finish, and the back
 * key also finishes.
 */
package com.selnenex.brarovex.ui.login;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.utils.ToastUtils;
import com.selnenex.brarovex.ui.RoutingTable;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.OkHttpService;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.LoginWithMobileVerifyCaptchaResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.event.EventWxLoginSucc;
import com.brarovex.library.event.LoginSuccEvent;
import com.brarovex.library.onekeyconfig.OneKeyLoginTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = RoutingTable.LoginActivity)
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Gives this activity to OneKeyLoginTools during data setup; no result from it is read
        // here.
        OneKeyLoginTools.getInstance().init(this);
    }

    @Override
    public void setListener() {

    }

    /**
     * Runs on the main thread for each posted EventWxLoginSucc and forwards only its code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventWxLoginSucc eventWxLoginSucc) {
        initLoginWithWx(eventWxLoginSucc.getCode());
    }

    private void initLoginWithWx(String code) {
        Cb_NetApi.LoginWithOAuthByWechatApp(OkHttpService.getInstance().apiService(this), code, new NetWorkListener<BaseBean<LoginWithMobileVerifyCaptchaResponse>>() {
            @Override
            public void onSucc(BaseBean<LoginWithMobileVerifyCaptchaResponse> response) {
                if (response != null && response.getData() != null) {
                    // A null user means no phone is linked yet, so the else branch routes with the
                    // secret and isShowWxLogin false, and the bind screen hides its WeChat row.
                    if (response.getData().getUser() != null) {
                        // Expiry is kept as an absolute time in seconds: the millisecond clock
                        // divided by 1000 plus expireIn, so a clock of 1,000,000 ms and expireIn
                        // 3600 give 4600.
                        long overdue_time_stamp = System.currentTimeMillis() / 1000 + response.getData().getExpireIn();
                        response.getData().setOverdueTimeStamp(overdue_time_stamp);
                        BaseApplication.saveLoginInfo(response.getData());
                        EventBus.getDefault().post(new LoginSuccEvent());
                        RoutingTable.openMainActivity();
                    } else {
                        //需要绑定手机号
                        RoutingTable.openLoginSmsActivity(response.getData().getSecret(), false);
                    }
                }
                finish();
            }

            @Override
            public void onNetError(Throwable e) {

            }

            @Override
            public void onFail(BaseBean<LoginWithMobileVerifyCaptchaResponse> response) {
                // Failures without data are dropped silently; otherwise the failure text, or an
                // empty string when it is null, is shown as a short toast and the activity stays
                // open.
                if (response == null || response.getData() == null)
                    return;
                ToastUtils.showShortToast(response.getData().getFailure() == null ? "" : response.getData().getFailure());
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this activity directly and consumes the key; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
