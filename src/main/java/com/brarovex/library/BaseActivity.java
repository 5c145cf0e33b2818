/*
 * Base screen. onCreate locks portrait when asked, sets the layout, binds the views, builds the
 * API service for this activity and registers with EventBus when any public method carries
 * @Subscribe. Only then does it call initData and setListener, in that order. onDestroy dismisses
 * the progress dialog and unregisters. The class also offers a toolbar with a back arrow and one
 * reused progress dialog that cannot be cancelled.
 */
package com.brarovex.library;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.brarovex.http.OkHttpApi;
import com.brarovex.http.OkHttpService;
import com.brarovex.library.weights.MyToolbar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.reflect.Method;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends RxAppCompatActivity {

    public OkHttpApi okHttpApi;
    protected Context context;
    protected boolean isKeyboardEnable = true;
    protected boolean isOverStatus;
    /**
     * Keeps the screen in portrait; a subclass sets it before super.onCreate.
     */
    protected boolean isPoriratt = true;
    private ProgressDialog loginHUD;

    /**
     * 0 means no content view.
     */
    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void setListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isPoriratt) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // getLayoutId is called twice here, so it must return the same id both times; 0 skips
        // setContentView.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Binding must come after setContentView so that the views exist.
        ButterKnife.bind(this);
        context = this;
        okHttpApi = OkHttpService.getInstance().apiService(this);
        // Registered until onDestroy: events reach screens lying under another one.
        if (hasSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
        // initData runs last so that the views, context and okHttpApi are all ready for it.
        initData(savedInstanceState);
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        goneLoginHUD();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    static boolean hasSubscriber(Object subscriber) {
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the title on the toolbar, with a back arrow that finishes the screen.
     */
    public void setToolbarUp(MyToolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after the setSupportActionBar call above.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    public void showLoginHUD(String msg) {
        // The dialog is created once and reused; later calls only change its message.
        if (loginHUD == null) {
            loginHUD = new ProgressDialog(this);
            loginHUD.setCancelable(false);
        }
        loginHUD.setMessage(msg);
        loginHUD.show();
    }

    public void goneLoginHUD() {
        // Does nothing when the dialog was never created or is not showing.
        if (loginHUD != null && loginHUD.isShowing()) {
            loginHUD.dismiss();
        }
    }
}
