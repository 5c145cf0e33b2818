/*
 * Drives four screens end to end under Robolectric: the invite dialog's poster and QR code, an
 * order's express details, the profile tab's about page and logout, and the plain web page under
 * its toolbar. Each test builds its screen from an Intent or a tab tap. It then checks views,
 * toasts, the clipboard, started activities and the request lines recorded by server, such as "GET
 * trading/order/i-o-5001". Row, tap, clipboard, learning, openTab and the poster-button check come
 * from LearningJobsTest and LessonJobsTest, so changing them changes these tests too.
 */
package com.selnenex.brarovex;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovex.http.bean.GetCourseByUidResponse;
import com.brarovex.http.bean.GetOrderByUidResponse;
import com.brarovex.library.weights.MyToolbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selnenex.brarovex.dialog.InviteFriendsDialog;
import com.selnenex.brarovex.ui.MainActivity;
import com.selnenex.brarovex.ui.leaning.JsBridgeWebActivity;
import com.selnenex.brarovex.ui.leaning.RecruitmentActivity;
import com.selnenex.brarovex.ui.leaning.adapter.RecruitmentAdapter;
import com.selnenex.brarovex.ui.profile.AboutUsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.selnenex.brarovex.LearningJobsTest.clipboard;
import static com.selnenex.brarovex.LearningJobsTest.learning;
import static com.selnenex.brarovex.LearningJobsTest.row;
import static com.selnenex.brarovex.LearningJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesJobsTest extends AppTestCase {

    /**
     * The asset page the order screen's query link must open;
     * webPageLoadsTheUrlUnderAToolbarWithItsTitle also loads it directly, so both tests compare
     * against this one value.
     */
    private static final String FAQ = "file:///android_asset/web/docs-resource_res-express-faq.brarovex.html";

    /**
     * Permission grants, started activities, content-resolver inserts and external files are all
     * read through this one Application, so a grant made early in a test still holds for its later
     * steps.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the web screen with the page address under "url" and the signup data under "data";
     * the launch with null data is the one checked to hide the invite button.
     */
    private static JsBridgeWebActivity web(AppTestCase test, String url, GetCourseByUidResponse.SignupDataDTO data) {
        Intent intent = new Intent(app(), JsBridgeWebActivity.class).putExtra("url", url).putExtra("data", data);
        return test.launch(JsBridgeWebActivity.class, intent);
    }

    /**
     * Walks the invite dialog through drawing, saving without and then with storage permission,
     * sharing, and rebuilding after the activity is recreated.
     */
    @Test
    // a phone on which the 600x900 px poster fits (Robolectric's default screen is 320x470 px)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void inviteFriendsShowsPosterWithQrCodeOfTheGoodsLinkThenSavesAndShares() throws Exception {
        login();
        // The signup data is parsed from the course response the same way as the app's bean, so
        // the goods link inside the QR code comes from server data and not from a literal in the
        // test.
        JsonObject body = new Gson().fromJson(get("instruction/course/i-c-101?require_signup_data=true"), JsonObject.class);
        GetCourseByUidResponse.SignupDataDTO data = new Gson().fromJson(body.getAsJsonObject("data").get("signup_data"), GetCourseByUidResponse.SignupDataDTO.class);
        JsBridgeWebActivity page = web(this, "https://app.courses.example/embed/sharing-invitation-rule.html", data);
        click(page, R.id.tv_invite);
        // The invite dialog is looked up under the tag StepFinishDialog, the same tag the step
        // finish dialogs use elsewhere.
        InviteFriendsDialog dialog = (InviteFriendsDialog) page.getSupportFragmentManager().findFragmentByTag("StepFinishDialog");
        ImageView poster = dialog.findViewById(R.id.iv_report_bg);
        // Waiting for the poster's drawable keeps the width and QR checks from running against an
        // empty view.
        waitFor(() -> poster.getDrawable() != null);
        assertEquals(600, poster.getLayoutParams().width);
        LessonJobsTest.assertButtonsUnderPoster(dialog.getDialog().getWindow().getDecorView());
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_report_avatar)).getDrawable()).getBitmap();
        assertEquals(150, qr.getWidth());
        // The QR bitmap's ARGB ints, width times height of them, go to ZXing: RGBLuminanceSource
        // turns them into luminance, HybridBinarizer thresholds that, and QRCodeReader must read
        // back the goods link with its inviter parameter.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("https://app.courses.example/goods/g-101?inviter=u-1001", new QRCodeReader().decode(image).getText());

        // Before any grant, the save tap only shows the permission toast; granting both read and
        // write lets the same tap save.
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals("权限未开启，暂无法操作", ShadowToast.getTextOfLatestToast());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.tv_save).performClick();
        idle();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // The picture lands in the app's own external Pictures directory, so exactly one non-empty
        // file there shows that a single save was written.
        File[] saved = app().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // Neither share tap may fire an Intent or close the dialog here; a null next started
        // activity means no Intent was sent.
        dialog.findViewById(R.id.tv_share_wx).performClick();
        dialog.findViewById(R.id.tv_share_friend_circle).performClick();
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(dialog.getDialog().isShowing());

        // Recreation brings the dialog back from the fragment manager under the same tag, and it
        // must redraw both the poster and the 150-px QR code by itself.
        InviteFriendsDialog restored = (InviteFriendsDialog) recreate(page).getSupportFragmentManager().findFragmentByTag("StepFinishDialog");
        ImageView restoredPoster = restored.findViewById(R.id.iv_report_bg);
        waitFor(() -> restoredPoster.getDrawable() != null);
        assertEquals(150, ((BitmapDrawable) ((ImageView) restored.findViewById(R.id.iv_report_avatar)).getDrawable()).getBitmap().getWidth());
        restored.findViewById(R.id.tv_share_wx).performClick();
        // Counting insert statements right before the save isolates that tap: exactly one more
        // insert shows the restored dialog still saves through the content resolver, with the
        // earlier grant still in force.
        int inserts = shadowOf(app().getContentResolver()).getInsertStatements().size();
        restored.findViewById(R.id.tv_save).performClick();
        assertEquals(inserts + 1, shadowOf(app().getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void orderLogisticsShowsTheExpressAndCopiesItsNumberAndOpensTheFaq() throws Exception {
        login();
        // The uid passed as "orderUid" shows up in the request path with an "i-" in front, as
        // checked a few lines below.
        RecruitmentActivity order = launch(RecruitmentActivity.class, new Intent(app(), RecruitmentActivity.class).putExtra("orderUid", "o-5001"));
        RecyclerView list = order.findViewById(R.id.rvRecruitment);
        // Rows appear only after the order response arrives, so the checks wait for exactly one
        // row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0).itemView;
        assertEquals("张小禾", text(row, R.id.tv_recruitment_username));
        assertEquals("浙江省杭州市西湖区文三路100号2幢301室", text(row, R.id.tv_recruitment_address));
        assertEquals("顺丰速运", text(row, R.id.tv_recruitment_expressage));
        assertEquals("快递单号：SF1402387765291", text(row, R.id.tv_recruitment_oddnum));
        assertTrue(server.requests().contains("GET trading/order/i-o-5001"));
        // The row shows the number after a label, but the copy must put only the bare number on
        // the clipboard and confirm with a toast.
        tap(list, row.findViewById(R.id.tv_recruitment_copy));
        assertEquals("SF1402387765291", clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ((RecruitmentAdapter) list.getAdapter()).getData().add(new GetOrderByUidResponse()); // an order without express
        rebind(list, row, 1);
        assertEquals("", text(row, R.id.tv_recruitment_username) + text(row, R.id.tv_recruitment_address) + text(row, R.id.tv_recruitment_oddnum));

        // The query link must open the web screen, whose WebView last loaded the FAQ asset.
        click(order, R.id.tv_how_to_query);
        JsBridgeWebActivity faq = follow(JsBridgeWebActivity.class);
        assertEquals(FAQ, shadowOf((WebView) faq.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void profileShowsTheUserAboutPageWithVersionAndLogoutShowsTheLoginPrompt() throws Exception {
        MainActivity main = LearningJobsTest.openTab(this);
        View tabs = main.findViewById(R.id.main_easybar);
        ((View) find(tabs, "我的").getParent()).performClick();
        idle();
        assertEquals("小禾妈妈", text(main.getWindow().getDecorView(), R.id.tv_profile_nickname));
        click(main, R.id.tv_profile_about);
        AboutUsActivity about = follow(AboutUsActivity.class);
        assertEquals("版本 1.0.1", text(about.getWindow().getDecorView(), R.id.tv_about_version));
        assertEquals("关于我们", about.getSupportActionBar().getTitle());

        // Logout must clear the login flag and reset the profile header in the same MainActivity
        // instance: the nickname falls back to the login prompt and the logout entry is hidden.
        click(main, R.id.tv_profile_logout);
        assertFalse(MyApplication.isLogin());
        assertEquals("点击登录", text(main.getWindow().getDecorView(), R.id.tv_profile_nickname));
        assertEquals(View.GONE, main.findViewById(R.id.tv_profile_logout).getVisibility());
        ((View) find(tabs, "学习").getParent()).performClick();
        idle();
        assertTrue(learning(main).getView().findViewById(R.id.tv_login_immediately).isShown());
        assertFalse(learning(main).getView().findViewById(R.id.viewpager).isShown());
    }

    @Test
    public void webPageLoadsTheUrlUnderAToolbarWithItsTitle() {
        JsBridgeWebActivity page = web(this, FAQ, null);
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(FAQ, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.tv_invite).getVisibility());
        // Robolectric's WebView loads no page, so the title is pushed through the registered
        // WebChromeClient by hand, and the action bar must take it as its title.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "如何查询物流");
        assertEquals("如何查询物流", page.getSupportActionBar().getTitle());
        MyToolbar toolbar = page.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is reached as an ImageButton child rather than by id, so
        // every ImageButton child is clicked, and one of them must finish the page.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(page.isFinishing());
    }
}
