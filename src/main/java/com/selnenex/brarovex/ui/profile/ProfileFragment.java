/*
 * Draws the profile tab in one of two states, choosing by the application's login flag each time
 * it draws. Logged in, it shows the saved user's avatar and nickname and shows the logout entry;
 * logged out, it shows an empty avatar and the login prompt and hides that entry. initData looks
 * up the three views and draws once. setListener wires the user row, the About entry and logout,
 * and uses the logout view that initData stored, so it must run after it. Login and logout events
 * redraw the tab on the main thread.
 */
package com.selnenex.brarovex.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenex.brarovex.MyApplication;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.ui.RoutingTable;
import com.brarovex.http.bean.LoginWithMobileVerifyCaptchaResponse;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.BaseFragment;
import com.brarovex.library.event.LoginSuccEvent;
import com.brarovex.library.event.LogoutEvent;
import com.brarovex.library.imageloader.ILFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
public class ProfileFragment extends BaseFragment {
    private ImageView ivAvatar;
    private TextView tvNickname;
    private View tvLogout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ivAvatar = getView().findViewById(R.id.iv_profile_avatar);
        tvNickname = getView().findViewById(R.id.tv_profile_nickname);
        tvLogout = getView().findViewById(R.id.tv_profile_logout);
        showUser();
    }

    @Override
    public void setListener() {
        getView().findViewById(R.id.ll_profile_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the user row opens the login screen only while logged out; when logged
                // in it does nothing.
                if (!MyApplication.isLogin()) {
                    RoutingTable.openLoginActivity();
                }
            }
        });
        getView().findViewById(R.id.tv_profile_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutingTable.openAboutUsActivity();
            }
        });
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored login is cleared before the event is posted, so anything that reads
                // the login while handling the event sees the logged-out state.
                BaseApplication.logout();
                EventBus.getDefault().post(new LogoutEvent());
            }
        });
    }

    private void showUser() {
        if (MyApplication.isLogin()) {
            LoginWithMobileVerifyCaptchaResponse.UserDTO user = MyApplication.getLoginInfo().getUser();
            ILFactory.getLoader().loadCirImageView(ivAvatar, user.getAvatarUri(), null);
            tvNickname.setText(user.getNickname());
            tvLogout.setVisibility(View.VISIBLE);
        } else {
            showUnLogin();
        }
    }

    private void showUnLogin() {
        ILFactory.getLoader().loadCirImageView(ivAvatar, null, null);
        tvNickname.setText(R.string.str_profile_login);
        tvLogout.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread because it touches views, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccEvent event) {
        showUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        // Posted before or after the login is cleared, so it never reads the login.
        showUnLogin();
    }
}
