/*
 * Loads the "url" extra in a WebView with JavaScript enabled and uses each page title as the
 * action bar title. When the intent also carries a serializable "data" extra, an invite button
 * appears. The button builds an invitation poster dialog from the sharing image, the QR code's
 * position and size, and the dedicated link.
 */
package com.selnenex.brarovex.ui.leaning;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.dialog.InviteFriendsDialog;
import com.selnenex.brarovex.ui.RoutingTable;
import com.brarovex.http.bean.GetCourseByUidResponse;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.weights.MyToolbar;

/**
 * 网页浏览; with signup data it also offers the invitation poster.
 */
@Route(path = RoutingTable.JsBridgeWebActivity)
public class JsBridgeWebActivity extends BaseActivity {
    private MyToolbar toolbar;
    private WebView webView;
    private View tvInvite;
    private GetCourseByUidResponse.SignupDataDTO data;

    @Override
    public int getLayoutId() {
        return R.layout.activity_js_bridge_web;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.web_view);
        tvInvite = findViewById(R.id.tv_invite);
        // Null when the intent has no "data" extra, which hides the invite button below.
        data = (GetCourseByUidResponse.SignupDataDTO) getIntent().getSerializableExtra("data");
        // The title starts empty and is filled in when the page reports one.
        setToolbarUp(toolbar, "");
        tvInvite.setVisibility(data == null ? View.GONE : View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each title the page reports replaces the action bar title.
                getSupportActionBar().setTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void setListener() {
        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is not null here, because the button is GONE when data is null and a GONE
                // view receives no clicks.
                GetCourseByUidResponse.SignupDataDTO.SharingDTO sharing = data.getSharing();
                GetCourseByUidResponse.SignupDataDTO.SharingDTO.CoordinatesDTO.QrcodeDTO qrcode = sharing.getCoordinates().getQrcode();
                // The x, y, w and h of the QR code from the sharing coordinates go to setAvatarXY,
                // and the dedicated link is the content passed to setQBCode.
                new InviteFriendsDialog.Builder()
                        .setImageBg(sharing.getImageUri())
                        .setAvatarXY(qrcode.getX(), qrcode.getY(), qrcode.getW(), qrcode.getH())
                        .setQBCode(data.getGoods().getLinkUrls().getDedicatedLink())
                        .show(getSupportFragmentManager());
            }
        });
    }
}
