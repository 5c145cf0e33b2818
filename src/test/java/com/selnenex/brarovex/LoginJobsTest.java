/*
 * Drives the login screens end to end under Robolectric: one-key login with the device number, SMS
 * code login, WeChat login, binding a phone to a WeChat identity, and the agreement links. Every
 * screen is started through the overridden launch, which pauses and stops the screens already open
 * and destroys the finished ones, so the lifecycles follow a real back stack; closeAll destroys
 * every screen after each test. A subscriber on the default EventBus counts login events, so each
 * sign-in can be checked to post exactly one. Requests recorded by server are read as strings of
 * method, path and JSON body, and small helpers count them or find the dialogs and inputs the
 * flows open.
 */
package com.selnenex.brarovex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brarovex.library.BaseApplication;
import com.brarovex.library.event.LoginSuccEvent;
import com.google.gson.JsonParser;
import com.selnenex.brarovex.dialog.BindPhoneDialog;
import com.selnenex.brarovex.ui.GuideActivity;
import com.selnenex.brarovex.ui.MainActivity;
import com.selnenex.brarovex.ui.leaning.JsBridgeWebActivity;
import com.selnenex.brarovex.ui.login.GetSMSCodeActivity;
import com.selnenex.brarovex.ui.login.LoginActivity;
import com.selnenex.brarovex.ui.login.LoginSmsActivity;
import com.selnenex.brarovex.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTestCase {

    /**
     * Toast text that each WeChat button tap is expected to show in these tests.
     */
    private static final String NOT_INSTALLED = "您还未安装微信客户端";
    /**
     * Every controller started in this test, in launch order; entries are never removed, so
     * closeScreens visits all of them each time.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Controllers already paused and stopped; Set.add returns false for a repeat, so each screen
     * goes through pause and stop at most once.
     */
    private final Set<ActivityController<?>> stopped = new HashSet<>();
    /**
     * Count of LoginSuccEvent posts seen; the tests expect 1 after a single sign-in, which catches
     * duplicate posts.
     */
    private int logins;

    /**
     * EventBus calls this on the posting thread, because no thread mode is given.
     */
    @Subscribe
    public void onLogin(LoginSuccEvent event) {
        logins++;
    }

    /**
     * Runs before each test, and JUnit creates a new instance per test, so logins starts at zero
     * for every test.
     */
    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    /** Stops the screens the new one covers and destroys those that finished, as the system does. */
    @Override
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // The earlier screens are stopped before the new one is built, as the system stops the
        // activity it covers. setup() then takes the new screen through create, start, resume and
        // visible, and idle() runs before returning, so work the screen posts while starting is
        // done before the caller inspects it.
        closeScreens(false);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    @After
    public void closeAll() {
        // With all set, visible screens are destroyed too, so no activity outlives the test.
        closeScreens(true);
    }

    /**
     * Example: A is launched and later finishes, then B is launched. closeScreens stops A and,
     * because A is finishing, destroys it. A screen that is still open and not finishing is
     * stopped but kept.
     */
    private void closeScreens(boolean all) {
        for (ActivityController<?> c : screens) {
            // The isDestroyed check comes first, so a destroyed screen is never added to stopped
            // and never paused again.
            if (!c.get().isDestroyed() && stopped.add(c)) {
                c.pause().stop();
            }
            // The second isDestroyed check skips screens destroyed on an earlier pass, because
            // destroy is only valid once.
            if ((all || c.get().isFinishing()) && !c.get().isDestroyed()) {
                c.destroy();
            }
        }
    }

    @Test
    public void oneKeyLoginSignsInWithTheDeviceTokenAndItsPageButtonsAct() {
        // The launch is expected to show the one-key page as a dialog at once.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        page.findViewById(R.id.ivWXLogin).performClick();
        assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        // The other-phone button opens SMS login with the WeChat row hidden.
        page.findViewById(R.id.tv_other_phone_login).performClick();
        assertEquals(View.GONE, follow(LoginSmsActivity.class).findViewById(R.id.ll_wx).getVisibility());
        // Closing the page dismisses it and finishes LoginActivity.
        page.findViewById(R.id.iv_close).performClick();
        assertFalse(page.isShowing());
        assertTrue(login.isFinishing());

        login = launch(LoginActivity.class, new Intent());
        page = ShadowDialog.getLatestDialog();
        // The page button is found by its text, str_phone_login; the request body must be exactly
        // the onekey- token built from MOBILE.
        find(page.getWindow().getDecorView(), login.getString(R.string.str_phone_login)).performClick();
        waitFor(BaseApplication::isLogin);
        assertTrue(server.requests().contains("POST passport/login/mobile/action-verify-device {\"token\":\"onekey-" + MOBILE + "\"}"));
        assertEquals("u-1001", BaseApplication.getLoginInfo().getUser().getUid());
        assertEquals(1, logins);
        assertFalse(page.isShowing());
        assertTrue(login.isFinishing());
        follow(MainActivity.class);

        // With the property empty, LoginActivity finishes at once and falls back to SMS login with
        // the WeChat row shown. The finally block clears the property even if launch throws, so
        // later launches are not affected.
        System.setProperty("stub.device.number", "");
        try {
            login = launch(LoginActivity.class, new Intent());
        } finally {
            System.clearProperty("stub.device.number");
        }
        assertTrue(login.isFinishing());
        assertEquals(View.VISIBLE, follow(LoginSmsActivity.class).findViewById(R.id.ll_wx).getVisibility());

        // With this short number the page still opens, but tapping it is expected to end in the
        // failure toast, a dismissed page and SMS login.
        System.setProperty("stub.device.number", "1380013");
        try {
            login = launch(LoginActivity.class, new Intent());
        } finally {
            System.clearProperty("stub.device.number");
        }
        page = ShadowDialog.getLatestDialog();
        find(page.getWindow().getDecorView(), login.getString(R.string.str_phone_login)).performClick();
        waitFor(login::isFinishing);
        assertEquals("本机号码认证失败，请使用其他方式登录", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isShowing());
        follow(LoginSmsActivity.class);
    }

    @Test
    public void smsLoginCountsDownRejectsAWrongCodeAndSignsInWithTheRightOne() {
        String mobile = "13912345678";
        LoginSmsActivity sms = launch(LoginSmsActivity.class, new Intent());
        EditText phone = sms.findViewById(R.id.et_input_phone_num);
        // substring(1) leaves ten digits, which keeps the get-code button disabled; the full
        // eleven digits enable it.
        phone.setText(mobile.substring(1));
        assertFalse(sms.findViewById(R.id.tv_get_sms_code).isEnabled());
        phone.setText(mobile);
        assertTrue(sms.findViewById(R.id.tv_get_sms_code).isEnabled());
        click(sms, R.id.tv_get_sms_code);
        GetSMSCodeActivity code = follow(GetSMSCodeActivity.class);
        assertEquals("验证码已发送至 " + mobile, text(code, R.id.tv_get_sms_code_desc));
        // The countdown is only checked after the server has issued a captcha for this number.
        waitFor(() -> server.lastCaptcha(mobile) != null);
        TextView regain = code.findViewById(R.id.tv_regain);
        assertTrue(regain.getText().toString().startsWith("重新获取("));
        assertFalse(regain.isEnabled());
        // Advancing the main looper by 120 seconds lets the countdown run out, so the label
        // returns to its plain text and can be tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("重新获取", regain.getText().toString());
        regain.performClick();
        // The tap must send a second send-captcha request; count matches the path prefix, so both
        // requests are counted.
        waitFor(() -> count("POST passport/login/mobile/action-send-captcha {") == 2);
        assertFalse(regain.isEnabled());

        String right = server.lastCaptcha(mobile);
        EditText input = codeInput(code);
        // The wrong code always differs from the right one: "111111" if the right code is
        // "000000", otherwise "000000". A full-length code is submitted without a button, and a
        // rejected code empties the input, which is what waitFor polls for.
        input.setText(right.equals("000000") ? "111111" : "000000");
        waitFor(() -> input.length() == 0);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(BaseApplication.isLogin());
        input.setText(right);
        waitFor(BaseApplication::isLogin);
        // The expected nickname ends with 5678, the last four digits of the number.
        assertEquals("用户5678", BaseApplication.getLoginInfo().getUser().getNickname());
        assertEquals(1, logins);
        assertTrue(code.isFinishing());
        follow(MainActivity.class);
    }

    @Test
    public void smsCodeScreenOfflineLetsTheUserAskAgainAtOnce() {
        // Offline, the regain button starts enabled, and a tap neither starts a countdown nor
        // reaches the server.
        setOnline(false);
        GetSMSCodeActivity code = launch(GetSMSCodeActivity.class, new Intent().putExtra("phoneNum", MOBILE));
        TextView regain = code.findViewById(R.id.tv_regain);
        assertTrue(regain.isEnabled());
        regain.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取", regain.getText().toString());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void weChatLoginOpensBindingForANewIdentityAndSignsInALinkedOne() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.ivWXLogin).performClick();
        assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        // The crafted reply goes straight to WXEntryActivity, which must finish at once. The
        // openid 7777 is expected to be unlinked, so no one logs in and SMS login opens in binding
        // mode with a secret starting "wxs-".
        WXEntryActivity wx = launch(WXEntryActivity.class, wxReply("wx-openid-7777"));
        assertTrue(wx.isFinishing());
        waitFor(login::isFinishing);
        LoginSmsActivity bind = follow(LoginSmsActivity.class);
        assertTrue(bind.getIntent().getStringExtra("secret").startsWith("wxs-"));
        assertEquals("绑定手机号", text(bind, R.id.tv_login_title));
        assertEquals(View.GONE, bind.findViewById(R.id.ll_wx).getVisibility());
        assertFalse(BaseApplication.isLogin());
        click(bind, R.id.iv_login_sms_close);

        // With the isShowWxLogin extra the WeChat button is shown. The toast count is 2: one from
        // the tap on the login page and one from this tap.
        LoginSmsActivity sms = launch(LoginSmsActivity.class, new Intent().putExtra("isShowWxLogin", true));
        click(sms, R.id.iv_login_wx);
        assertEquals(2, ShadowToast.shownToastCount());
        // openid 1001 is expected to be linked to u-1001; the two replies in this test make two
        // wxauth requests.
        launch(WXEntryActivity.class, wxReply("wx-openid-1001"));
        waitFor(BaseApplication::isLogin);
        assertEquals("u-1001", BaseApplication.getLoginInfo().getUser().getUid());
        assertEquals(2, count("POST passport/login/oauth/action-wxauth"));
        assertEquals(1, logins);
        assertTrue(sms.isFinishing());
        follow(MainActivity.class);
    }

    @Test
    public void bindingAPhoneOfAnExistingUserAsksToAffirmThenWeChatSignsIn() throws Exception {
        // The secret is obtained by posting wxauth directly and reading data.secret from the JSON
        // reply, so the test starts on the binding screen.
        String secret = JsonParser.parseString(post("passport/login/oauth/action-wxauth", "{\"code\":\"wx-openid-8888\"}"))
                .getAsJsonObject().getAsJsonObject("data").get("secret").getAsString();
        LoginSmsActivity bind = launch(LoginSmsActivity.class, new Intent().putExtra("secret", secret));
        // Round 1 chooses another phone, which closes the code screen without binding.
        GetSMSCodeActivity code = askToAffirm(bind, 1);
        bindDialog(code).getDialog().findViewById(R.id.tv_bind_other_phone).performClick();
        idle();
        assertTrue(code.isFinishing());

        code = askToAffirm(bind, 2);
        // Round 2 affirms the existing account, which then asks for WeChat; that toast is the
        // first one in this test.
        bindDialog(code).getDialog().findViewById(R.id.tv_self_or_family).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        // Each round sends one verify request with is_affirmed false, and the affirm sends the
        // only one with true.
        assertEquals(2, count("\"is_affirmed\":false"));
        assertEquals(1, count("\"is_affirmed\":true"));
        assertFalse(BaseApplication.isLogin());

        // After the binding, the same openid signs in as u-1001.
        launch(WXEntryActivity.class, wxReply("wx-openid-8888"));
        waitFor(BaseApplication::isLogin);
        assertEquals("u-1001", BaseApplication.getLoginInfo().getUser().getUid());
        assertEquals(1, logins);
        assertTrue(bind.isFinishing());
        follow(MainActivity.class);
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        LoginSmsActivity sms = launch(LoginSmsActivity.class, new Intent());
        // The login screen and the guide's agreement dialog must both carry the same two link
        // titles, each opening its page under the given site.
        assertLinks(sms.findViewById(R.id.tv_login_agreement), "https://www.app-site.example/");
        GuideActivity guide = launch(GuideActivity.class, new Intent());
        DialogFragment agreement = (DialogFragment) guide.getSupportFragmentManager().findFragmentByTag("UserAgreementDialog");
        assertLinks(agreement.getDialog().findViewById(R.id.tv_user_agreement_text), "https://www.learning-site.example/");
    }

    /**
     * round is the expected total number of link send-captcha requests so far, since the requests
     * accumulate across calls in one test. The helper fills in MOBILE, asks for a code, types the
     * issued code, and waits for BindPhoneDialog to show the nickname of the account that already
     * owns the number.
     */
    private GetSMSCodeActivity askToAffirm(LoginSmsActivity bind, int round) {
        ((EditText) bind.findViewById(R.id.et_input_phone_num)).setText(MOBILE);
        click(bind, R.id.tv_get_sms_code);
        GetSMSCodeActivity code = follow(GetSMSCodeActivity.class);
        waitFor(() -> count("POST passport/login/link/action-send-captcha") == round);
        codeInput(code).setText(server.lastCaptcha(MOBILE));
        waitFor(() -> bindDialog(code) != null);
        assertEquals("该手机号已绑定账号：小禾妈妈", ((TextView) bindDialog(code).getDialog().findViewById(R.id.tv_nickname)).getText().toString());
        return code;
    }

    /** Taps each of the two links and checks the page it opens. */
    private void assertLinks(TextView view, String site) throws InterruptedException {
        String[] titles = {"《示例应用·用户服务协议》", "《隐私政策》"}, pages = {"license-agreement.html", "privacy-statement.html"};
        Spanned text = (Spanned) view.getText();
        // Exactly two clickable spans are expected; the loop below relies on that count.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        for (int i = 0; i < 2; i++) {
            int start = text.getSpanStart(spans[i]);
            // Each span must cover exactly its title text.
            assertEquals(titles[i], text.subSequence(start, text.getSpanEnd(spans[i])).toString());
            Thread.sleep(850); // the app ignores taps closer than 800 ms
            spans[i].onClick(view);
            idle();
            // Each tap must open JsBridgeWebActivity, whose WebView last loaded the site plus the
            // matching page name.
            WebView web = follow(JsBridgeWebActivity.class).findViewById(R.id.web_view);
            assertEquals(site + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    /**
     * Returns null until the dialog fragment is added, so waitFor can poll it.
     */
    private static BindPhoneDialog bindDialog(GetSMSCodeActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BindPhoneDialog) {
                return (BindPhoneDialog) f;
            }
        }
        return null;
    }

    private static EditText codeInput(Activity activity) {
        // The code field is a ViewGroup whose child at index 1 is the EditText; the cast fails if
        // that layout changes.
        return (EditText) ((ViewGroup) activity.findViewById(R.id.ed_sms_code)).getChildAt(1);
    }

    /**
     * Counts recorded requests that contain part anywhere, so it can match a path prefix or a
     * fragment of a body such as "\"is_affirmed\":false".
     */
    private static int count(String part) {
        int n = 0;
        for (String request : server.requests()) {
            n += request.contains(part) ? 1 : 0;
        }
        return n;
    }

    /** The intent the WeChat app sends back after the user authorised the login. */
    private static Intent wxReply(String code) {
        // A successful SendAuth response carrying the given code as the openid-like value, with a
        // fixed state string.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "@brarovex_wx_login";
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras, and the message fields are added to
        // the same Bundle afterwards.
        resp.toBundle(extras);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", sdk);
        extras.putString("_mmessage_appPackage", wechat);
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, wechat));
        // The command type marks the intent as a SendAuth reply.
        extras.putInt("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        return new Intent().putExtras(extras);
    }
}
