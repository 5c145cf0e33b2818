/*
 * Centered prompt shown when a course step ends, with a title, an optional description and two
 * buttons whose labels and actions come from the Builder. The Builder writes straight into the
 * fields of a single instance, and onActivityCreated applies them to the views. Each button press
 * runs the caller's listener, if any, and then dismisses.
 */
package com.selnenex.brarovex.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selnenex.brarovex.R;
import com.brarovex.library.base.BaseDialogFragment;

/**
 * 课程学习阶段完成
 */
public class StepFinishDialog extends BaseDialogFragment {

    private View.OnClickListener onRegainAnswerListener;
    private View.OnClickListener onNextStepListener;
    // dialog_title
    private AppCompatTextView mTvTitle;
    // tv_Dialog_next_step
    private AppCompatTextView mTvNextStep;
    // tv_Dialog_regain_answer
    private AppCompatTextView mTvRegainAnswer;
    // dialog_desc
    private AppCompatTextView mTvDesc;
    /**
     * Defaults to false, so the description is hidden unless showDesc(true) is called. These
     * values live only in fields, so a recreated dialog falls back to these defaults.
     */
    private boolean isShowDesc;
    private String title;
    private String nextText;
    private String regainText;

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    protected boolean canCancel() {
        return false;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_test_finish;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mTvTitle = findViewById(R.id.dialog_title);
        this.mTvNextStep = findViewById(R.id.tv_Dialog_next_step);
        this.mTvRegainAnswer = findViewById(R.id.tv_Dialog_regain_answer);
        this.mTvDesc = findViewById(R.id.dialog_desc);
        if (!isShowDesc) {
            mTvDesc.setVisibility(View.GONE);
        }

        // A null or empty value keeps the text from the layout.
        if (!TextUtils.isEmpty(nextText)) {
            mTvNextStep.setText(nextText);
        }

        if (!TextUtils.isEmpty(regainText)) {
            mTvRegainAnswer.setText(regainText);
        }

        // A null title clears the view instead of keeping the layout text.
        mTvTitle.setText(title == null ? "" : title);

        // Both button listeners are set through the Builder; a dialog the system recreates has
        // none, and its buttons only close it.
        mTvRegainAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's action runs before dismiss, while the dialog is still attached.
                if (onRegainAnswerListener != null) onRegainAnswerListener.onClick(v);
                dismiss();
            }
        });
        mTvNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNextStepListener != null) onNextStepListener.onClick(v);
                dismiss();
            }
        });
    }

    public static class Builder {

        /**
         * Setters change fields of this instance, so they affect the views only when called before
         * onActivityCreated runs.
         */
        private StepFinishDialog dialog = new StepFinishDialog();

        public Builder setOnRegainAnswerListener(View.OnClickListener onRegainAnswerListener) {
            dialog.onRegainAnswerListener = onRegainAnswerListener;
            return this;
        }

        public Builder setOnNextStepListener(View.OnClickListener onNextStepListener) {
            dialog.onNextStepListener = onNextStepListener;
            return this;
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setRegainText(String regainText) {
            dialog.regainText = regainText;
            return this;
        }

        public Builder setNextText(String nextText) {
            dialog.nextText = nextText;
            return this;
        }

        public Builder showDesc(boolean showDesc) {
            dialog.isShowDesc = showDesc;
            return this;
        }

        public Builder show(FragmentManager fm) {
            // The default tag matches the one PickupStudyReportDialog uses.
            dialog.show(fm, "StepFinishDialog");
            return this;
        }

        public Builder showAllowingStateLoss(FragmentManager fm) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "StepFinishDialog");
            ft.commitAllowingStateLoss();
            return this;
        }

        /**
         * Lets the caller choose the tag when several of these dialogs may be added.
         */
        public Builder showAllowingStateLoss(FragmentManager fm, String tag) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, tag);
            ft.commitAllowingStateLoss();
            return this;
        }

    }

}
