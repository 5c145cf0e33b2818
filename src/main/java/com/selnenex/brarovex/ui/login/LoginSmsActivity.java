/*
 * Phone-number login screen that doubles as the bind-phone screen after a WeChat sign-in that
 * returned no user. The routed extras secret and isShowWxLogin pick the mode: a non-empty secret
 * swaps title and description for the binding texts, and isShowWxLogin shows the WeChat row. The
 * get-code button is enabled once the trimmed number reaches 11 characters, and it routes on with
 * the number and secret. The WeChat button requests authorization, and the code that comes back as
 * EventWxLoginSucc goes through the same OAuth login handling as LoginActivity.
 */
package com.selnenex.brarovex.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.ui.RoutingTable;
import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.LoginWithMobileVerifyCaptchaResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.event.EventWxLoginSucc;
import com.brarovex.library.event.LoginSuccEvent;
import com.brarovex.library.kit.ClickUtil;
import com.brarovex.library.weights.MyClickSpan;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = RoutingTable.LoginSmsActivity)
public class LoginSmsActivity extends BaseActivity {
    /**
     * Secret returned by a WeChat login that still needs a phone bound; null when the extra was
     * not passed, which means plain phone login.
     */
    @Autowired(name = "secret")
    String secret;
    /**
     * When false, which is also the value if the extra is missing, the WeChat row is hidden.
     */
    @Autowired(name = "isShowWxLogin")
    boolean isShowWxLogin;

    @BindView(R.id.et_input_phone_num)
    AppCompatEditText mEtInputPhoneNum;
    @BindView(R.id.tv_get_sms_code)
    AppCompatTextView mTvGetSmsCode;
    @BindView(R.id.iv_login_sms_close)
    ImageView mLoginSmsClose;
    @BindView(R.id.tv_login_title)
    AppCompatTextView tvLoginTitle;
    @BindView(R.id.tv_login_desc)
    AppCompatTextView tvLoginDesc;
    @BindView(R.id.ll_wx)
    LinearLayout llWx;
    @BindView(R.id.tv_login_agreement)
    AppCompatTextView tvLoginAgreement;
    @BindView(R.id.iv_login_wx)
    ImageView ivLoginWx;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection comes before super.onCreate so secret and isShowWxLogin are already set before
        // anything run during base creation reads them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the number on every return to this screen; the text watcher then sees length 0
        // and disables the get-code button. The null check guards against an unbound field.
        if (mEtInputPhoneNum != null)
            mEtInputPhoneNum.setText("");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_sms;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        isKeyboardEnable = false;
        if (!TextUtils.isEmpty(secret)) {
            tvLoginTitle.setText(WordUtil.getString(R.string.str_security_bindings));
            tvLoginDesc.setText(WordUtil.getString(R.string.str_security_bindings_desc));
        }
        // The close icon becomes ic_close when the WeChat row is shown or a secret is present;
        // plain login without WeChat keeps the layout's icon.
        if (isShowWxLogin) {
            mLoginSmsClose.setImageResource(R.mipmap.ic_close);
            llWx.setVisibility(View.VISIBLE);
        } else {
            llWx.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(secret)) {
                mLoginSmsClose.setImageResource(R.mipmap.ic_close);
            }
        }
        // The two clickable spans use fixed offsets into this joined text, [5,18) and [19,25), so
        // they match only the current string resources. Changing any of those strings or the
        // separator means recomputing both ranges.
        String content = WordUtil.getString(R.string.str_login_agreement_tips) + WordUtil.getString(R.string.str_agreement)
                + "、" + WordUtil.getString(R.string.str_privacy_policy);
        SpannableString styledText = new SpannableString(content);
        styledText.setSpan(new MyClickSpan(LoginSmsActivity.this, Color.parseColor("#5372A7"), false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                // The agreement page opens only when ClickUtil.canClick returns true.
                if (ClickUtil.canClick()) {
                    RoutingTable.openJsBridgeWebActivity("https://www.app-site.example/license-agreement.html");
                }
            }
        }, 5, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new MyClickSpan(LoginSmsActivity.this, Color.parseColor("#5372A7"), false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                if (ClickUtil.canClick()) {
                    RoutingTable.openJsBridgeWebActivity("https://www.app-site.example/privacy-statement.html");
                }
            }
        }, 19, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is needed for the spans to receive taps at all.
        tvLoginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvLoginAgreement.setHintTextColor(Color.TRANSPARENT);
        tvLoginAgreement.setText(styledText);
    }

    @Override
    public void setListener() {
        mLoginSmsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtInputPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses the trimmed text, so " 12345678901 " counts as 11 characters and
                // enables the button, while 10 characters disable it and grey the text again.
                if (s.toString().trim().length() < 11) {
                    mTvGetSmsCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_regain_bg));
                    mTvGetSmsCode.setEnabled(false);
                    mTvGetSmsCode.setTextColor(getResources().getColor(R.color.color_D1D1D1));
                } else {
                    mTvGetSmsCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_copy_bg));
                    mTvGetSmsCode.setEnabled(true);
                    mTvGetSmsCode.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        mTvGetSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the trimmed number and the secret, which may be null, to the code screen.
                RoutingTable.openGetSMSCodeActivity(mEtInputPhoneNum.getText().toString().trim(), secret);
            }
        });
        ivLoginWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxLogin();
            }
        });
    }


    public void wxLogin() {
        // Stops with a toast when the WeChat client is not installed, because the authorization
        // request goes through that app.
        if (!BaseApplication.getmWxApi().isWXAppInstalled()) {
            ToastUtils.showLongToast("您还未安装微信客户端");
            return;
        }
        Log.e("LoginSms", "wxLogin");
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope; the fixed state string is sent with the request and returned
        // by the WeChat SDK with the response.
        req.scope = "snsapi_userinfo";
        req.state = "@brarovex_wx_login";
        BaseApplication.getmWxApi().sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventWxLoginSucc eventWxLoginSucc) {
        initLoginWithWx(eventWxLoginSucc.getCode());
    }

    private void initLoginWithWx(String code) {
        // Same reply handling as in LoginActivity, but it uses the base class okHttpApi and
        // RoutingTable, and it also finishes on network error and on failure, so this screen
        // closes whenever the call completes.
        Cb_NetApi.LoginWithOAuthByWechatApp(okHttpApi, code,
                new NetWorkListener<BaseBean<LoginWithMobileVerifyCaptchaResponse>>() {
                    @Override
                    public void onSucc(BaseBean<LoginWithMobileVerifyCaptchaResponse> response) {
                        if (response != null && response.getData() != null) {
                            // Without a user, this screen is reopened in bind mode with the new
                            // secret and no WeChat row, and the current instance finishes below.
                            if (response.getData().getUser() != null) {
                                // Absolute expiry in seconds, for example a clock of 1,000,000 ms
                                // plus expireIn 3600 gives 4600.
                                long overdue_time_stamp = System.currentTimeMillis() / 1000 + response.getData().getExpireIn();
                                response.getData().setOverdueTimeStamp(overdue_time_stamp);
                                BaseApplication.saveLoginInfo(response.getData());
                                EventBus.getDefault().post(new LoginSuccEvent());
                                RoutingTable.openMainActivity();
                            } else {
                                //需要绑定手机号
                                RoutingTable.openLoginSmsActivity(response.getData().getSecret(),false);
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onFail(BaseBean<LoginWithMobileVerifyCaptchaResponse> response) {
                        if (response != null && response.getData() != null)
                            ToastUtils.showShortToast(response.getData().getFailure() == null ? "" : response.getData().getFailure());
                        finish();
                    }
                });
    }

}
