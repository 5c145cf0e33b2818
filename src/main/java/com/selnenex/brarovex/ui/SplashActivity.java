/*
 * Launch screen that routes by the isGuide preference. When the preference is unset or false, the
 * guide opens at once; otherwise MainActivity opens after a two-second wait. Either way the splash
 * finishes itself, so Back does not return to it.
 */
package com.selnenex.brarovex.ui;

import android.os.Bundle;
import android.os.Handler;

import com.selnenex.brarovex.R;
import com.brarovex.library.BaseActivity;
import com.brarovex.library.kit.SharedPreferencesUtil;

/**
 * 开屏页
 */
public class SplashActivity extends BaseActivity {

    /**
     * The handler is created with the activity on the main thread, so the delayed runnable runs
     * there too.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void setListener() {

    }
    @Override
    public void initData(Bundle savedInstanceState) {
        // isGuide is only read here; the default of false sends a first launch to the guide.
        if(!SharedPreferencesUtil.getBoolean(SplashActivity.this,"isGuide", false)){

            RoutingTable.openGuideActivity();
            finish();
        }
        else{
            // Returning users see the splash for 2000 ms before MainActivity opens. The callback
            // is removed in onDestroy, so a splash closed earlier opens nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RoutingTable.openMainActivity();
                    finish();
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
