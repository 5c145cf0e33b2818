/*
 * Hosts the two-tab home screen, learning and profile, on an EasyNavigationBar. initData builds
 * the tabs and asks for storage and camera permissions. It then opens the login screen when
 * MyApplication reports no login. This activity is not finished, so it stays beneath the login
 * screen. Permission results come back through onRequestPermissionsResult, which hands them to
 * MPermissionUtils.
 */
package com.selnenex.brarovex.ui;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.next.easynavigation.view.EasyNavigationBar;
import com.selnenex.brarovex.MyApplication;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.ui.leaning.fragment.LearningFragment;
import com.selnenex.brarovex.ui.profile.ProfileFragment;
import com.brarovex.http.utils.MPermissionUtils;
import com.brarovex.library.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@Route(path = RoutingTable.MainActivity)
public class MainActivity extends BaseActivity {

    @BindView(R.id.main_easybar)
    EasyNavigationBar mMainEasybar;

    /**
     * title, fragments, selectList and unSelectList are matched by index: index 0 is the learning
     * tab and index 1 the profile tab. A new tab needs an entry in all four.
     */
    private String[] title =new String[]{"学习", "我的"};
    private List<Fragment> fragments=new ArrayList<>();
    private int[] selectList = new int[]{R.mipmap.ic_tab_learning_selected,
                                         R.mipmap.ic_tab_profile_selected,
                                        };
    private int[] unSelectList = new int[]{R.mipmap.ic_tab_learning_unseleted,
                                           R.mipmap.ic_tab_profile_unselected};



    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        initFragment();
        requestBasicPermission();

        if(!MyApplication.isLogin()){
            RoutingTable.openLoginActivity();
        }



    }

    @Override
    public void setListener() {

    }

    private void initFragment(){

        // initFragment appends to the list on each call, so it must run only once per activity
        // instance or the tabs would be duplicated.
        fragments.add(new LearningFragment());
        fragments.add(new ProfileFragment());


        // The divider colour #7fC0C0C0 has alpha 7f, which is 127 of 255, so the grey C0C0C0 line
        // is about half transparent.
        mMainEasybar.fragmentManager(getSupportFragmentManager())
                .fragmentList(fragments)
                .normalIconItems(unSelectList)
                .selectIconItems(selectList)
                .titleItems(title)
                .canScroll(false)
                .selectTextColor(Color.parseColor("#D24A4C"))
                .normalTextColor(Color.parseColor("#BEBEBE"))
                .lineColor(Color.parseColor("#7fC0C0C0"))
                .lineHeight(1)
                .smoothScroll(false)
                .hasPadding(true)
                .build();
    }


    /**
     * 申请基本权限
     */
    private void requestBasicPermission() {
        // Asks for all three permissions at once under request code 1. A grant does nothing, and a
        // denial only writes an error log with an empty message.
        MPermissionUtils.requestPermissionsResult(this, 1, BASIC_PERMISSIONS, new MPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied() {
                Log.e("denied","");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to MPermissionUtils before the base class handles them.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
