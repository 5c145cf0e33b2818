/*
 * Shows the user agreement in a centred dialog, with two parts of its text turned into links that
 * open web pages. onActivityCreated calls initView first, because initListener and initData use
 * the views it looks up. Agree dismisses the dialog. Disagree shows a toast and leaves the dialog
 * open, and Back ends the process.
 */
package com.selnenex.brarovex.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.ui.RoutingTable;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.base.BaseDialogFragment;
import com.brarovex.library.kit.ClickUtil;
import com.brarovex.library.weights.MyClickSpan;

/**
 * 用户协议dialog
 */
public class UserAgreementDialog extends BaseDialogFragment {
    private AppCompatTextView tvUserAgreementText;
    private AppCompatTextView tvDisagree;
    private AppCompatTextView tvAgree;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initListener();
        initData();

    }

    private void initView() {
        tvUserAgreementText = findViewById(R.id.tv_user_agreement_text);
        tvDisagree = findViewById(R.id.tv_disagree);
        tvAgree = findViewById(R.id.tv_agree);
    }

    private void initData() {
        final String agreeString = WordUtil.getString(R.string.str_agreement_dialog_text);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(agreeString);
        // The first link runs from just after the first 读 up to, but not including, the first 、.
        // For example, with 读 at index 4 and 、 at index 11, the span covers indices 5 to 10. The
        // text must contain 读, 、 and 内 in that order, or setSpan receives an invalid range.
        builder.setSpan(new MyClickSpan(mContext, Color.parseColor("#5372A7"), false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                if (!ClickUtil.canClick()) return;
                RoutingTable.openJsBridgeWebActivity("https://www.learning-site.example/license-agreement.html");
            }
        }, agreeString.indexOf("读") + 1, agreeString.indexOf("、"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The second link runs from just after the first 、 up to the first 内, so it starts one
        // character past where the first link ends. Both links open their page through the
        // URL-only JsBridgeWebActivity route.
        builder.setSpan(new MyClickSpan(mContext, Color.parseColor("#5372A7"), false) {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                if (!ClickUtil.canClick()) return;
                RoutingTable.openJsBridgeWebActivity("https://www.learning-site.example/privacy-statement.html");
            }
        }, agreeString.indexOf("、") + 1, agreeString.indexOf("内"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod passes taps on the text to the spans; without it the two links would
        // not react to touches.
        tvUserAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // The highlight colour is made transparent, so that a clicked link leaves no coloured
        // highlight behind.
        tvUserAgreementText.setHighlightColor(Color.TRANSPARENT);
        tvUserAgreementText.setText(builder);
    }

    private void initListener() {

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back, on either its down or its up event, calls System.exit(0) at once. Other
                // keys return false, so the dialog handles them as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    System.exit(0);
                    return true;
                }
                return false;
            }
        });

        //不同意
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShortToast(WordUtil.getString(R.string.str_user_agreement_disagree_tips));
            }
        });

        //同意
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreeing only dismisses the dialog; nothing about the choice is stored here.
                dismiss();
            }
        });

    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // The gravity change takes effect only once the changed params are written back with
        // setAttributes.
        window.setWindowAnimations(R.style.bottomToTopAnim);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    protected boolean canCancel() {
        // Tells the base dialog class that this dialog may not be cancelled.
        return false;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_user_agreement;
    }
}
