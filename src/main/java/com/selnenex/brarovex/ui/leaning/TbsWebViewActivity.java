/*
 * Shows a local document inside the activity with the Tencent X5 reader view. ARouter fills title
 * and filePath from the intent. initData sets the toolbar title, adds a TbsReaderView that fills
 * rl_root and calls openFile. openFile checks that the file exists and derives the file type from
 * the extension of the last path segment. The type goes to preOpen, and the file is opened only if
 * preOpen accepts it. The reader view is stopped in onDestroy.
 */
package com.selnenex.brarovex.ui.leaning;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.smtt.sdk.TbsReaderView;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.ui.RoutingTable;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.kit.FileUtils;
import com.brarovex.library.weights.MyToolbar;
import com.brarovex.library.weights.TBSWebView;

import java.io.File;

@Route(path = RoutingTable.TbsWebViewActivity)
public class TbsWebViewActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    MyToolbar toolbar;
    @BindView(R.id.tbsWebView)
    TBSWebView mTbsWebView;
    @BindView(R.id.rl_root)
    RelativeLayout rl_root;
    TbsReaderView tbsReaderView;
    String title;
    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills title and filePath from the intent extras; initData and openFile read both.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tbs_web_view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setToolbarUp(toolbar, title);
        mTbsWebView.addJavascriptInterface(new JsObject(), "android");
        tbsReaderView = new TbsReaderView(this, readerCallback);
        rl_root.addView(tbsReaderView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        openFile();
    }

    private void openFile() {
        // filePath comes straight from the intent extra; a null value makes the File constructor
        // throw NullPointerException.
        File file = new File(filePath);
        // A missing file shows a toast and is not opened.
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
        Bundle params = new Bundle();
        params.putString("filePath", filePath);
        // The reader is given FileUtils.rootFile as its temporary directory alongside the document
        // path.
        params.putString("tempPath", FileUtils.rootFile);
        // Only the extension decides the reader type, e.g. "/a/b/report.pdf" gives "report.pdf"
        // and then "pdf"; openFile is skipped when preOpen returns false.
        if (tbsReaderView.preOpen(parseFormat(parseName(filePath)), false)) {
            tbsReaderView.openFile(params);
        }
    }

    /**
     * Takes the text after the last dot; a name with no dot is returned whole, since lastIndexOf
     * gives -1 and substring starts at 0.
     */
    private String parseFormat(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * Returns the text after the last '/', e.g. "/a/b/report.pdf" gives "report.pdf". When that
     * text is empty, as for a path ending in '/', the current time in milliseconds is used. That
     * value has no dot, so parseFormat returns it unchanged.
     */
    private String parseName(String filePath) {
        String result = null;
        try {
            result = filePath.substring(filePath.lastIndexOf("/") + 1);
        } finally {
            if (TextUtils.isEmpty(result)) {
                result = String.valueOf(System.currentTimeMillis());
            }
        }
        return result;
    }

    TbsReaderView.ReaderCallback readerCallback = new TbsReaderView.ReaderCallback() {
        @Override
        public void onCallBackAction(Integer integer, Object o, Object o1) {
        }
    };

    @Override
    public void setListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader view is created only in initData, hence the null check before stopping it.
        if (null != tbsReaderView) {
            tbsReaderView.onStop();
        }
    }

    class JsObject {
        @JavascriptInterface
        public void navigateTo(String string) {
        }
    }
}
