/*
 * Activity that receives WeChat SDK callbacks. onCreate and onNewIntent both pass the incoming
 * intent to the shared API from BaseApplication.getmWxApi(), which dispatches the result to
 * onResp. onResp logs it and shows a toast for a denied or cancelled request or a successful
 * share. For a successful login it posts the authorization code on the default EventBus as
 * EventWxLoginSucc, and it closes the activity on every path.
 */
package com.selnenex.brarovex.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.event.EventWxLoginSucc;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends RxAppCompatActivity implements IWXAPIEventHandler {

    private MyHandler handler;
    /**
     * 登录
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    /**
     * Compared with resp.getType() in onResp to tell a share result from a login result.
     */
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    private Integer SERVICE_PROTOCOL_AGREE = 1;
    private Integer SERVICE_PROTOCOL_DISAGREE = 2;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest delivery, which is then handled the same way
        // as in onCreate.
        setIntent(intent);
        BaseApplication.getmWxApi().handleIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getmWxApi().handleIntent(getIntent(), this);

        handler = new MyHandler(this);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d(resp.errStr);
        Logger.d("错误码 : " + resp.errCode);
        // Every response finishes the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Denied and cancelled requests both land here. Any type other than share,
                // including login, is reported as a login failure.
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
                    ToastUtils.showLongToast("分享失败");
                } else {
                    ToastUtils.showLongToast("登录失败");
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // The cast to SendAuth.Resp is reached only when getType() equals
                        // RETURN_MSG_TYPE_LOGIN. Subscribers receive the code only through the
                        // EventWxLoginSucc event.
                        String code = ((SendAuth.Resp) resp).code;
                        EventBus.getDefault().post(new EventWxLoginSucc(code));
                        //发送成功
                        finish();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        ToastUtils.showLongToast("微信分享成功");
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            // ERR_COMM and any other error code close the activity without showing a toast.
            case BaseResp.ErrCode.ERR_COMM:
            default:
                finish();
                break;
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a message still waiting in the queue
     * does not keep a finished activity alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    }
}
