/*
 * Shows the About screen: a toolbar with an up button and title, the app's installed label and the
 * build's version name, all set once when the screen is created.
 */
package com.selnenex.brarovex.ui.profile;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnenex.brarovex.BuildConfig;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.ui.RoutingTable;
import com.brarovex.library.BaseActivity;

/**
 * 关于我们
 */
@Route(path = RoutingTable.AboutUsActivity)
public class AboutUsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setToolbarUp(findViewById(R.id.toolbar), getString(R.string.str_about_us));
        ((TextView) findViewById(R.id.tv_about_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + BuildConfig.VERSION_NAME);
    }

    @Override
    public void setListener() {

    }
}
