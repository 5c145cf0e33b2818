/*
 * The first-launch guide screen. It shows the user agreement dialog once. Its enter button records
 * that the guide has been seen, opens the main screen and closes this one.
 */
package com.selnenex.brarovex.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.dialog.UserAgreementDialog;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.kit.SharedPreferencesUtil;

/**
 * 引导页
 */
@Route(path = RoutingTable.GuideActivity)
public class GuideActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A recreated activity gets the dialog back from its fragment manager.
        if (savedInstanceState == null) {
            new UserAgreementDialog().show(getSupportFragmentManager(), "UserAgreementDialog");
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.tv_guide_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores isGuide as true in the shared brarovex_config preferences file.
                SharedPreferencesUtil.setBoolean(GuideActivity.this, "isGuide", true);
                RoutingTable.openMainActivity();
                // Finishing removes the guide from the back stack, so pressing back on the main
                // screen does not return here.
                finish();
            }
        });
    }
}
