/*
 * Shows a non-cancelable, centered dialog with the user's round avatar, a nickname line and two
 * action texts. Each action runs the caller's click listener, if one is set, and then closes the
 * dialog. A caller fills the dialog through Builder, whose setters write the private fields before
 * showing. onActivityCreated later reads those fields to bind the views. The back key is swallowed,
 * so the two actions are the only ways shown here to close it.
 */
package com.selnenex.brarovex.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selnenex.brarovex.R;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.base.BaseDialogFragment;
import com.brarovex.library.imageloader.ILFactory;
import com.brarovex.library.kit.ScreenUtil;

public class BindPhoneDialog extends BaseDialogFragment {

    private AppCompatTextView tvNickName;
    private AppCompatTextView tvBindOtherPhone;
    private AppCompatTextView tvSelfOrFamily;
    private ImageView ivAvatar;

    /**
     * Both listeners are optional; when one is null, a click still dismisses the dialog.
     */
    private View.OnClickListener onBindOtherPhoneListener;
    private View.OnClickListener onSelfOrFamilyListener;

    /**
     * Read only in initData, so set them through Builder before the dialog is shown.
     */
    private String avatarPath;
    private String nickName;

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // Width is the screen width less 30 dp, which leaves 15 dp on each side because the window
        // is centered.
        lp.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 30);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because both initListener and initData dereference the view
        // fields it fills.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tvNickName = findViewById(R.id.tv_nickname);
        tvBindOtherPhone = findViewById(R.id.tv_bind_other_phone);
        tvSelfOrFamily = findViewById(R.id.tv_self_or_family);
        ivAvatar = findViewById(R.id.iva_avatar);
    }

    private void initData() {
        ILFactory.getLoader().loadCirImageView(ivAvatar, avatarPath, null);

        // The nickname is put into the str_format_nickname pattern with String.format, so the
        // pattern needs one format slot; a null nickName formats as the text null.
        tvNickName.setText(String.format(WordUtil.getString(R.string.str_format_nickname), nickName));
    }

    private void initListener() {
        //dialog 屏幕返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // The caller's listener runs before dismiss, while the dialog is still attached.
        tvBindOtherPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBindOtherPhoneListener != null) {
                    onBindOtherPhoneListener.onClick(view);
                }
                dismiss();
            }
        });

        tvSelfOrFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelfOrFamilyListener != null) {
                    onSelfOrFamilyListener.onClick(view);
                }
                dismiss();
            }
        });
    }

    @Override
    protected boolean canCancel() {
        // Together with the key listener, returning false leaves the two actions as the only ways
        // shown here to close the dialog.
        return false;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bind_phone;
    }

    /**
     * Each Builder owns one new dialog; setters only store values, and one of the show methods
     * adds it to a FragmentManager.
     */
    public static class Builder {
        private BindPhoneDialog dialog;

        public Builder() {
            this.dialog = new BindPhoneDialog();
        }

        public Builder setOnBindOtherPhoneListener(View.OnClickListener listener) {
            dialog.onBindOtherPhoneListener = listener;
            return this;
        }

        public Builder setOnSelfOrFamilyListener(View.OnClickListener listener) {
            dialog.onSelfOrFamilyListener = listener;
            return this;
        }

        public Builder setAvatarPath(String avatarPath) {
            dialog.avatarPath = avatarPath;
            return this;
        }

        public Builder setNickName(String nickName) {
            dialog.nickName = nickName;
            return this;
        }

        public Builder show(FragmentManager manager) {
            // Uses the fixed tag StepFinishDialog, the same tag the state-loss variant without a
            // tag uses.
            dialog.show(manager, "StepFinishDialog");
            return this;
        }

        public Builder showAllowingStateLoss(FragmentManager manager) {
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state, at the risk of the dialog being dropped if that state is restored.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(dialog, "StepFinishDialog");
            transaction.commitAllowingStateLoss();
            return this;
        }

        public Builder showAllowingStateLoss(FragmentManager manager, String tag) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(dialog, tag);
            transaction.commitAllowingStateLoss();
            return this;
        }
    }
}
