/*
 * Shows a centered dialog whose body is a view supplied by the caller, sized from dp values and
 * wired to optional cancel and confirm buttons. The buttons are found either by fixed ids or by
 * ids the caller passes. Builder stores every setting in the dialog's fields. onActivityCreated
 * then swaps the caller's view into the llRoot container, binds button texts and click handlers,
 * fills title and content when given, and installs the dialog as its own key listener.
 * setWindowAttributes reads the size fields and canCancel reads isCancel, so every setting must be
 * made before showing.
 */
package com.selnenex.brarovex.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selnenex.brarovex.R;
import com.brarovex.library.base.BaseDialogFragment;
import com.brarovex.library.kit.ScreenUtil;

/**
 * 需要自定义的弹窗
 */
public class CommonTipsDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Returned from canCancel; stays true unless setCanCancel changes it.
     */
    private Boolean isCancel = true;
    /**
     * Dialog height and total horizontal margin, both in dp and converted by ScreenUtil.dip2px in
     * setWindowAttributes.
     */
    private Integer height = 178, widthMargin = 80;
    private LinearLayout linearLayout;
    private View view;
    private String tipTitle;
    private AppCompatTextView tvTitle;
    private String tipsContent;
    private AppCompatTextView tvContent;
    private AppCompatTextView tvCancel;
    private String cancelText;
    private AppCompatTextView tvSure;
    private String confirmText;
    private View.OnClickListener cancelListener;
    /**
     * When false, tapping confirm runs its listener but leaves the dialog open.
     */
    private boolean confirmCancel = true;
    private View.OnClickListener confirmListner;
    /**
     * Fallback button ids, used only when the views hold no R.id.tvCancel or R.id.tvConfirm; 0
     * means no fallback button is wired.
     */
    private int cancelId;
    private int confirmId;
    /**
     * When true, the width is measured from the screen height instead of the screen width.
     */
    private boolean isLand = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        linearLayout = findViewById(R.id.llRoot);
        // Whatever the layout put into llRoot is removed, so the caller's view becomes the whole
        // body, and the button and text lookups below search the result of this swap.
        linearLayout.removeAllViews();
        linearLayout.addView(view);
        // The fixed id wins: a view with id tvCancel takes the cancel role even if setCancelId was
        // called.
        if (findViewById(R.id.tvCancel) != null) {
            tvCancel = findViewById(R.id.tvCancel);
            // cancelText stays null unless setOnCancelListener was called, in which case the
            // button shows no text.
            tvCancel.setText(cancelText);
            findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel always dismisses after the optional listener, whatever confirmCancel
                    // says.
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }
                    dismiss();
                }
            });
        } else {
            if (cancelId != 0) {
                tvCancel = findViewById(cancelId);
                tvCancel.setText(cancelText);
                findViewById(cancelId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cancelListener != null) {
                            cancelListener.onClick(view);
                        }
                        dismiss();
                    }
                });
            }
        }
        if (findViewById(R.id.tvConfirm) != null) {
            tvSure = findViewById(R.id.tvConfirm);
            tvSure.setText(confirmText);
            findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (confirmListner != null) {
                        confirmListner.onClick(view);
                    }
                    // With setCanConfirmCancel(false), the confirm listener has to close the
                    // dialog itself.
                    if (confirmCancel) {
                        dismiss();
                    }
                }
            });
        } else {
            // Example: a custom view with its own confirm button passes that button's id through
            // setConfrimId, and the button then gets the same text and handler tvConfirm would
            // get.
            if (confirmId != 0) {
                tvSure = findViewById(confirmId);
                tvSure.setText(confirmText);
                findViewById(confirmId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (confirmListner != null) {
                            confirmListner.onClick(view);
                        }
                        if (confirmCancel) {
                            dismiss();
                        }
                    }
                });
            }
        }
        // Title and content are written only when non-empty, so an empty or null value keeps
        // whatever text the layout holds; tv_title and tv_tips_content must exist in the
        // swapped-in view whenever these values are set.
        if (!TextUtils.isEmpty(tipTitle)) {
            tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText(tipTitle);
        }
        if (!TextUtils.isEmpty(tipsContent)) {
            tvContent = findViewById(R.id.tv_tips_content);
            tvContent.setText(tipsContent);
        }
        // Registers onKey below as the key handler of the shown dialog.
        dialog.setOnKeyListener(this);
    }

    @Override
    protected boolean canCancel() {
        return isCancel;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // With isLand set, the screen height replaces the screen width as the base for the width,
        // while the height is the same dp value in both branches; with the defaults, the width is
        // that base less 80 dp and the height is 178 dp.
        if (isLand) {
            lp.width = ScreenUtil.getScreenHeight(mContext) - ScreenUtil.dip2px(mContext, widthMargin);
            lp.height = ScreenUtil.dip2px(mContext, height);
        } else {
            lp.width = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, widthMargin);
            lp.height = ScreenUtil.dip2px(mContext, height);
        }
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_secord_confirm;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Back is consumed only when the dialog was shown under the tag
        // dialog_not_sufficient_funds, which needs showAllowingStateLoss(manager, tag); the other
        // show methods use fixed tags, so back keeps its default behavior there.
        if (keyCode == KeyEvent.KEYCODE_BACK && getTag().equals("dialog_not_sufficient_funds")) {
            return true;
        }
        return false;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * Each Builder holds one new dialog; setters only record values, and a show method attaches
     * it.
     */
    public static class Builder {
        private CommonTipsDialog commonTipsDialog;

        public Builder() {
            this.commonTipsDialog = new CommonTipsDialog();
        }

        public Builder setView(View view) {
            commonTipsDialog.view = view;
            return this;
        }

        /**
         * Height in dp; replaces the default of 178.
         */
        public Builder setWindownHeight(Integer height) {
            commonTipsDialog.height = height;
            return this;
        }

        /**
         * Total horizontal margin in dp; replaces the default of 80.
         */
        public Builder setWidthMargin(Integer widthMargin) {
            commonTipsDialog.widthMargin = widthMargin;
            return this;
        }


        public Builder setCanCancel(Boolean canCancel) {
            commonTipsDialog.isCancel = canCancel;
            return this;
        }

        public Builder setTitle(String title) {
            commonTipsDialog.tipTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            commonTipsDialog.tipsContent = content;
            return this;
        }

        public Builder setCanConfirmCancel(Boolean canConfirmCancel) {
            commonTipsDialog.confirmCancel = canConfirmCancel;
            return this;
        }

        public Builder setOnCancelListener(String cancelText, View.OnClickListener listener) {
            commonTipsDialog.cancelText = cancelText;
            commonTipsDialog.cancelListener = listener;
            return this;
        }

        public Builder setOnConfirmListener(String confirmText, View.OnClickListener listener) {
            commonTipsDialog.confirmText = confirmText;
            commonTipsDialog.confirmListner = listener;
            return this;
        }

        public Builder setCancelId(Integer id) {
            commonTipsDialog.cancelId = id;
            return this;
        }

        public Builder setConfrimId(Integer id) {
            commonTipsDialog.confirmId = id;
            return this;
        }

        public Builder setIsLand(boolean isLand) {
            commonTipsDialog.isLand = isLand;
            return this;
        }

        public Builder show(FragmentManager manager) {
            // The two show methods without a tag use different fixed tags, and neither one matches
            // the tag that onKey checks.
            commonTipsDialog.show(manager, "BaseSecordConfirmDialog");
            return this;
        }

        public Builder showAllowingStateLoss(FragmentManager manager) {
            FragmentTransaction transaction = manager.beginTransaction();
            // commitAllowingStateLoss lets the add proceed after the host saved its state, at the
            // risk that the dialog is lost if that state is restored.
            transaction.add(commonTipsDialog, "ReceiverMessageDialog");
            transaction.commitAllowingStateLoss();
            return this;
        }

        public Builder showAllowingStateLoss(FragmentManager manager, String tag) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(commonTipsDialog, tag);
            transaction.commitAllowingStateLoss();
            return this;
        }
    }
}
