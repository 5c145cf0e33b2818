/*
 * Exercises the HTTP layer against the stub server without going through the screens. The tests
 * cover how OkHttpService.callBack routes each outcome to a listener method, the exact JSON bodies
 * Cb_NetApi sends, the captcha rules, token refresh, and linking a WeChat identity to a phone.
 * Each call borrows okHttpApi from a launched LoginSmsActivity; call wraps a listener and blocks
 * until it answers, and data or assertFailure unwrap the BaseBean. call and data are
 * package-visible and also used by MainAndSessionJobsTest.
 */
package com.selnenex.brarovex;

import android.content.Intent;

import com.brarovex.http.Cb_NetApi;
import com.brarovex.http.OkHttpApi;
import com.brarovex.http.OkHttpService;
import com.brarovex.http.bean.BaseBean;
import com.brarovex.http.bean.BaseData;
import com.brarovex.http.bean.LoginLinkVerifyCaptchaResponse;
import com.brarovex.http.bean.LoginWithMobileVerifyCaptchaResponse;
import com.brarovex.http.utils.NetWorkListener;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.event.LogoutEvent;
import com.google.gson.JsonParser;
import com.selnenex.brarovex.ui.login.LoginSmsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Observable;

import java.util.List;
import java.util.function.Consumer;

import stubserver.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The listener hands back raw objects, so casts to BaseBean<T> are unchecked.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class NetworkRulesTest extends AppTestCase {

    // Failure text the server gives for a wrong, expired or reused code.
    private static final String WRONG_CODE = "验证码错误或已过期";
    private int logouts;

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logouts++;
    }

    @Test
    public void callBackSendsEachAnswerToItsListenerMethod() throws Exception {
        EventBus.getDefault().register(this);
        OkHttpApi api = host();
        // A valid number succeeds, while the seven-digit one fails with a field message.
        assertEquals("succ", call(l -> Cb_NetApi.initLoginWithMobileSendCaptcha(api, MOBILE, l))[0]);
        assertFailure("请输入正确的手机号", call(l -> Cb_NetApi.initLoginWithMobileSendCaptcha(api, "1380013", l)));
        BaseBean refused = new BaseBean();
        refused.setErrcode(500);
        // A BaseBean with errcode 500 passed through callBack comes back via onFail as the same
        // object.
        assertArrayEquals(new Object[]{"fail", refused}, call(l -> OkHttpService.getInstance().callBack(Observable.just(refused), l)));

        login();
        server.expireTokens();
        // With expired tokens, the call fails with a null argument, shows a toast, posts one
        // LogoutEvent and clears the login.
        assertArrayEquals(new Object[]{"fail", null}, call(l -> Cb_NetApi.onNetGetSignedupCourseList(api, l)));
        assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logouts);
        assertFalse(BaseApplication.isLogin());

        setOnline(false);
        int sent = server.requests().size();
        // Offline, the call fails with null and no request is recorded, so the request count is
        // unchanged.
        assertArrayEquals(new Object[]{"fail", null}, call(l -> Cb_NetApi.initLoginWithMobileSendCaptcha(api, MOBILE, l)));
        assertEquals(sent, server.requests().size());
        setOnline(true);

        String url = server.getBaseUrl();
        server.stop();
        try {
            // With the server stopped, the transport error reaches onNetError.
            assertEquals("net", call(l -> Cb_NetApi.initLoginWithMobileSendCaptcha(api, MOBILE, l))[0]);
        } finally {
            // Restarts the server on the same port, parsed from the end of the base URL (a URL
            // ending ":8080/" gives 8080), so server refers to a running server again even if the
            // assertion failed.
            server = ApiServer.start(Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1")));
        }
    }

    @Test
    public void cbNetApiSendsTheBodiesTheServerReads() throws Exception {
        login();
        OkHttpApi api = host();
        // from marks where this test's requests begin, so subList picks exactly the four sent
        // below.
        int from = server.requests().size();
        call(l -> Cb_NetApi.createDiscussion(api, "第一条", null, "l-10111", l));
        call(l -> Cb_NetApi.createDiscussion(api, "回复", "d-1", "l-10111", l));
        call(l -> Cb_NetApi.LoginLinkVerifyCaptcha(api, MOBILE, "123456", "wxs-1", true, l));
        call(l -> Cb_NetApi.LoginWithOAuthByWechatApp(api, "wx-openid-1001", l));
        List<String> sent = server.requests().subList(from, from + 4);
        // A null reply target leaves reply_target_discussion out of the body; a non-null one adds
        // it as an object with a uid.
        assertBody("POST instruction/discussion", "{'content':'第一条','lesson':{'uid':'l-10111'}}", sent.get(0));
        assertBody("POST instruction/discussion", "{'content':'回复','lesson':{'uid':'l-10111'},'reply_target_discussion':{'uid':'d-1'}}", sent.get(1));
        assertBody("POST passport/login/link/action-verify-captcha", "{'mobile_countrycode':'86','mobile_number':'" + MOBILE
                + "','captcha':'123456','secret':'wxs-1','is_affirmed':true}", sent.get(2));
        assertBody("POST passport/login/oauth/action-wxauth", "{'app_id':'YOUR_WECHAT_APP_ID','code':'wx-openid-1001'}", sent.get(3));
    }

    @Test
    public void smsCodesAreCheckedExpireAndServeOnceAndARefreshVoidsTheOldTokens() throws Exception {
        OkHttpApi api = host();
        call(l -> Cb_NetApi.initLoginWithMobileSendCaptcha(api, MOBILE, l));
        String code = server.lastCaptcha(MOBILE), wrong = code.equals("000000") ? "111111" : "000000";
        assertFailure(WRONG_CODE, call(l -> Cb_NetApi.initLoginWithMobileVerifyCaptcha(api, MOBILE, wrong, l)));
        // After expiry even the right code is rejected with the same message.
        server.expireCaptchas();
        assertFailure(WRONG_CODE, call(l -> Cb_NetApi.initLoginWithMobileVerifyCaptcha(api, MOBILE, code, l)));
        call(l -> Cb_NetApi.initLoginWithMobileSendCaptcha(api, MOBILE, l));
        String next = server.lastCaptcha(MOBILE);
        LoginWithMobileVerifyCaptchaResponse first = data(call(l -> Cb_NetApi.initLoginWithMobileVerifyCaptcha(api, MOBILE, next, l)));
        assertEquals("u-1001", first.getUser().getUid());
        // A code works once; reusing it is rejected.
        assertFailure(WRONG_CODE, call(l -> Cb_NetApi.initLoginWithMobileVerifyCaptcha(api, MOBILE, next, l)));

        LoginWithMobileVerifyCaptchaResponse second = data(call(l -> Cb_NetApi.onRefreshToken(api, first.getRefreshToken(), l)));
        assertNotEquals(first.getAccessToken(), second.getAccessToken());
        // The refresh voids the old refresh token, and the old access token then fails with a null
        // argument while the new one succeeds.
        assertFailure("登录已过期，请重新登录", call(l -> Cb_NetApi.onRefreshToken(api, first.getRefreshToken(), l)));
        BaseApplication.saveLoginInfo(first);
        assertArrayEquals(new Object[]{"fail", null}, call(l -> Cb_NetApi.onNetGetSignedupCourseList(api, l)));
        BaseApplication.saveLoginInfo(second);
        assertEquals("succ", call(l -> Cb_NetApi.onNetGetSignedupCourseList(api, l))[0]);
    }

    @Test
    public void anUnlinkedWeChatGetsASecretThatBindsOnePhoneAffirmingAnExistingUser() throws Exception {
        OkHttpApi api = host();
        LoginWithMobileVerifyCaptchaResponse wx = data(call(l -> Cb_NetApi.LoginWithOAuthByWechatApp(api, "wx-openid-5555", l)));
        // An unlinked WeChat identity gets no user and no token, only a secret to bind a phone.
        assertNull(wx.getUser());
        assertNull(wx.getAccessToken());
        String secret = wx.getSecret(), fresh = "13700001111";
        call(l -> Cb_NetApi.LoginLinkSendCaptcha(api, MOBILE, secret, l));
        LoginLinkVerifyCaptchaResponse taken = data(call(l -> Cb_NetApi.LoginLinkVerifyCaptcha(api, MOBILE, server.lastCaptcha(MOBILE), secret, false, l)));
        // MOBILE already belongs to a user, so binding it requires affirmation.
        assertTrue(taken.isRequireAffirm());
        assertEquals("小禾妈妈", taken.getUser().getNickname());
        call(l -> Cb_NetApi.LoginLinkSendCaptcha(api, fresh, secret, l));
        assertFalse(NetworkRulesTest.<LoginLinkVerifyCaptchaResponse>data(call(l -> Cb_NetApi.LoginLinkVerifyCaptcha(api, fresh, server.lastCaptcha(fresh), secret, false, l))).isRequireAffirm());
        // Once a number is bound, the same secret is refused.
        assertFailure("微信授权已失效，请重新授权", call(l -> Cb_NetApi.LoginLinkSendCaptcha(api, MOBILE, secret, l)));
        // The identity now signs in as the user of the fresh number, whose nickname ends with its
        // last four digits, and no secret is returned.
        LoginWithMobileVerifyCaptchaResponse linked = data(call(l -> Cb_NetApi.LoginWithOAuthByWechatApp(api, "wx-openid-5555", l)));
        assertEquals("用户1111", linked.getUser().getNickname());
        assertNull(linked.getSecret());
    }

    private OkHttpApi host() {
        // Any screen with an okHttpApi would do; LoginSmsActivity needs no login.
        return launch(LoginSmsActivity.class, new Intent()).okHttpApi;
    }

    /** Starts a call and waits for its answer: {"succ" | "fail" | "net", the argument the listener got}. */
    static Object[] call(Consumer<NetWorkListener> call) {
        // Each callback fills answer[1] before answer[0], and waitFor polls answer[0], so the
        // argument is already stored when the wait ends.
        Object[] answer = new Object[2];
        call.accept(new NetWorkListener() {
            @Override
            public void onSucc(Object bean) {
                answer[1] = bean;
                answer[0] = "succ";
            }

            @Override
            public void onFail(Object bean) {
                answer[1] = bean;
                answer[0] = "fail";
            }

            @Override
            public void onNetError(Throwable e) {
                answer[1] = e;
                answer[0] = "net";
            }
        });
        waitFor(() -> answer[0] != null);
        return answer;
    }

    static <T> T data(Object[] answer) {
        // Fails unless the call succeeded. T is inferred from the caller's assignment, so a wrong
        // type only fails with a ClassCastException where the value is used.
        assertEquals("succ", answer[0]);
        return ((BaseBean<T>) answer[1]).getData();
    }

    private static void assertFailure(String failure, Object[] answer) {
        assertEquals("fail", answer[0]);
        // Only the failure message inside the data is compared, not the errcode.
        assertEquals(failure, ((BaseBean<BaseData>) answer[1]).getData().getFailure());
    }

    // sent has the form "METHOD path {json}". The JSON is taken after the request text and one
    // space, and both sides are compared as parsed trees, so key order and spacing do not matter;
    // single quotes in the expectation are turned into double quotes before parsing.
    private static void assertBody(String request, String json, String sent) {
        assertTrue(sent, sent.startsWith(request + " {"));
        assertEquals(JsonParser.parseString(json.replace('\'', '"')), JsonParser.parseString(sent.substring(request.length() + 1)));
    }
}
