/*
 * Lets the user log in with an SMS code, in one of two flows. When secret is set, the link flow is
 * used; otherwise the plain mobile flow. initData starts a 120-second countdown that keeps the
 * regain button disabled, sends the code, and shows the phone number. A failed send ends the
 * countdown at once. Entering six or more characters verifies the code. The mobile flow stores the
 * token and opens the main screen. The link flow either shows a bind-phone dialog, which verifies
 * again with isContinue true, or starts WeChat authorization. onDestroy cancels the shared timer.
 */
package com.selnenex.brarovex.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.dialog.BindPhoneDialog;
import com.selnenex.brarovex.ui.RoutingTable;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.BaseData;
import com.brarovex.http.bean.LoginLinkVerifyCaptchaResponse;
import com.brarovex.http.bean.LoginWithMobileVerifyCaptchaResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.event.LoginSuccEvent;
import com.brarovex.library.kit.MyCountDownTimer;
import com.brarovex.library.weights.VerificationCodeInput;

import org.greenrobot.eventbus.EventBus;

@Route(path = RoutingTable.GetSMSCodeActivity)
public class GetSMSCodeActivity extends BaseActivity {


    @BindView(R.id.iv_get_sms_code_close)
    ImageView mGetSmsCodeClose;
    @BindView(R.id.tv_get_sms_code_desc)
    AppCompatTextView mTVGetSmsCodeDesc;
    @BindView(R.id.ed_sms_code)
    VerificationCodeInput mEdSmsCode;
    @BindView(R.id.tv_regain)
    AppCompatTextView mRegain;

    /**
     * Holds the last complete code. The dialog's retry calls initLoginLinkVerifyCaptcha(true)
     * without an argument, so it reuses this stored code.
     */
    private String captecha;
    /**
     * Created once by initCountDownTimer. The initial send and the regain button both restart it,
     * and the send failure callbacks end it.
     */
    private MyCountDownTimer mCountDownTimer;

    /**
     * Both fields are filled from intent extras by ARouter injection. A null or empty secret
     * selects the mobile flow everywhere in this class.
     */
    @Autowired
    String phoneNum;

    @Autowired
    String secret;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so both fields are already set when any code run
        // by super.onCreate reads them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_get_s_m_s_code;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initCountDownTimer();
        // Sending the code and starting the countdown happen together. A failed send calls
        // onFinish to enable the regain button again at once, so the countdown starts first.
        mCountDownTimer.start();
        if (!TextUtils.isEmpty(secret)) {  //有secret ，就是通过连接获取的验证码
            initLoginLinkSendCaptcha();
        } else {
            initLoginWithMobileSendCaptcha();
        }
        // The description text is formatted with phoneNum. A null phoneNum is formatted as "null".
        mTVGetSmsCodeDesc.setText(String.format(getResources().getString(R.string.str_input_sms_code_desc), phoneNum));

    }

    @Override
    public void setListener() {
        mGetSmsCodeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initEditListener();
    }

    private void initEditListener() {
        mEdSmsCode.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String content) {
                // Six or more characters are needed. A five-character input does nothing, and no
                // request is sent.
                if (content.length() > 5) {
                    captecha = content;
                    if (!TextUtils.isEmpty(secret)) {
                        initLoginLinkVerifyCaptcha(false);
                    } else {
                        initLoginWithMobileVerifyCaptcha(content);
                    }
                }
            }
        });

        mRegain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting the timer keeps regain disabled for a fresh 120 seconds, unless the
                // send below fails.
                mCountDownTimer.start();
                if (!TextUtils.isEmpty(secret)) {
                    initLoginLinkSendCaptcha();
                } else {
                    initLoginWithMobileSendCaptcha();
                }
            }
        });
    }

    private void initCountDownTimer() {
        if (mCountDownTimer == null) {
            // 2 * 60 * 1000 = 120000 ms with a tick every 1000 ms. The timer is built only if it
            // is null, so calling this again keeps the same timer.
            mCountDownTimer = new MyCountDownTimer(2 * 60 * 1000, 1000);
        }
        // The listener is set on every call, replacing any earlier one.
        mCountDownTimer.setOnCountDownTimerListener(new MyCountDownTimer.OnCountDownTimerListener() {
            @Override
            public void onFinish() {
                mRegain.setEnabled(true);
                mRegain.setText(getResources().getText(R.string.str_regain));
                mRegain.setTextColor(getResources().getColor(R.color.color_1F1F1F));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                mRegain.setTextColor(getResources().getColor(R.color.color_CFCFCF));
                // Integer division drops the remainder. For example, 45999 ms left shows 45.
                String content = "重新获取(" + millisUntilFinished / 1000 + ")";
                if (mRegain == null) return;
                mRegain.setText(content);
                mRegain.setEnabled(false);
            }
        });

    }

    private void initLoginWithMobileSendCaptcha() {
        Cb_NetApi.initLoginWithMobileSendCaptcha(okHttpApi, phoneNum, new NetWorkListener<BaseBean<BaseData>>() {
            @Override
            public void onNetError(Throwable throwable) {
                // onFinish cancels the timer and re-enables the regain button.
                mCountDownTimer.onFinish();
            }

            @Override
            public void onFail(BaseBean<BaseData> bean) {
                mCountDownTimer.onFinish();
                if (bean == null || bean.getData() == null) return;
                ToastUtils.showShortToast(bean.getData().getFailure() == null ? "" : bean.getData().getFailure());
            }

            @Override
            public void onSucc(BaseBean<BaseData> bean) {

            }
        });
    }

    private void initLoginWithMobileVerifyCaptcha(String captecha) {

        Cb_NetApi.initLoginWithMobileVerifyCaptcha(okHttpApi, phoneNum, captecha, new NetWorkListener<BaseBean<LoginWithMobileVerifyCaptchaResponse>>() {
            @Override
            public void onNetError(Throwable throwable) {
                // Clearing the input lets the user type the code again, and a new complete input
                // triggers verification again.
                mEdSmsCode.clearText();
            }

            @Override
            public void onFail(BaseBean<LoginWithMobileVerifyCaptchaResponse> bean) {
                mEdSmsCode.clearText();
                if (bean == null || bean.getData() == null) return;
                ToastUtils.showShortToast(bean.getData().getFailure() == null ? "" : bean.getData().getFailure());
            }

            @Override
            public void onSucc(BaseBean<LoginWithMobileVerifyCaptchaResponse> bean) {
                //设置本地token
                long time = System.currentTimeMillis() / 1000 + bean.getData().getExpireIn();
                bean.getData().setOverdueTimeStamp(time);
                BaseApplication.saveLoginInfo(bean.getData());
                //刷新数据
                EventBus.getDefault().post(new LoginSuccEvent());
                //跳转首页
                RoutingTable.openMainActivity();
                finish();
            }
        });
    }

    private void initLoginLinkSendCaptcha() {


        Cb_NetApi.LoginLinkSendCaptcha(okHttpApi, phoneNum, secret, new NetWorkListener<BaseBean<BaseData>>() {
            @Override
            public void onNetError(Throwable throwable) {
                mCountDownTimer.onFinish();
            }

            @Override
            public void onFail(BaseBean<BaseData> bean) {
                mCountDownTimer.onFinish();
                if (bean == null || bean.getData() == null) return;
                ToastUtils.showShortToast(bean.getData().getFailure() == null ? "" : bean.getData().getFailure());
            }

            @Override
            public void onSucc(BaseBean<BaseData> bean) {

            }
        });

    }

    /**
     * @param isContinue 是否忽略警告，继续登录
     */
    private void initLoginLinkVerifyCaptcha(boolean isContinue) {

        Cb_NetApi.LoginLinkVerifyCaptcha(okHttpApi, phoneNum, captecha, secret, isContinue, new NetWorkListener<BaseBean<LoginLinkVerifyCaptchaResponse>>() {
            @Override
            public void onNetError(Throwable throwable) {
                mEdSmsCode.clearText();
            }

            @Override
            public void onFail(BaseBean<LoginLinkVerifyCaptchaResponse> bean) {
                mEdSmsCode.clearText();
                if (bean == null || bean.getData() == null) return;
                ToastUtils.showShortToast(bean.getData().getFailure() == null ? "" : bean.getData().getFailure());
            }

            @Override
            public void onSucc(BaseBean<LoginLinkVerifyCaptchaResponse> bean) {
                // An empty success response does nothing: no dialog and no WeChat login.
                if (bean == null || bean.getData() == null) return;
                //requireAffirm 为true 才会需要绑定手机号
                if (bean.getData().isRequireAffirm()) {
                    initBindPhoneDialog(bean.getData().getUser());
                } else {
                    wxLogin();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mCountDownTimer != null) {
            // Cancelling stops the ticks, so no callbacks reach this activity's views after it is
            // destroyed.
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Without user data no dialog is shown and the login stops here.
     */
    private void initBindPhoneDialog(LoginLinkVerifyCaptchaResponse.UserDTO item) {

        if (item == null)
            return;

        BindPhoneDialog.Builder builder = new BindPhoneDialog.Builder()
                .setAvatarPath(item.getAvatarUri() == null ? "" : item.getAvatarUri())
                .setNickName(item.getNickname() == null ? "" : item.getNickname())
                .setOnBindOtherPhoneListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setOnSelfOrFamilyListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //底部绑定手机号“自己的”调用 initLoginLinkVerifyCaptcha(true);
                        initLoginLinkVerifyCaptcha(true);
                    }
                });
        builder.show(getSupportFragmentManager());
    }

    /**
     * Returns with a toast when WeChat is not installed. Otherwise it sends an authorization
     * request with scope snsapi_userinfo. The state string is sent back with the WeChat response,
     * so the response handler can match it to this request.
     */
    public void wxLogin() {
        //判断是否安装微信
        if (!BaseApplication.getmWxApi().isWXAppInstalled()) {
            ToastUtils.showLongToast("您还未安装微信客户端");
            return;
        }
        Log.e("dev", "wxLogin");
        //调用方法，发起登录请求
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        //自定义标记
        req.state = "@brarovex_wx_login";
        BaseApplication.getmWxApi().sendReq(req);
    }
}
