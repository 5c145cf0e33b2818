/*
 * Shows a full-width, non-cancelable feedback sheet at the bottom of the screen with a star
 * rating, a text field, a skip action and a publish action. Builder stores the two callbacks
 * before showing, and onActivityCreated binds the views and wires the actions. Publishing is
 * refused with a toast until at least one star is marked. Otherwise it hands the star count and
 * the trimmed text to the caller and closes the dialog.
 */
package com.selnenex.brarovex.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.utils.ToastUtils;
import com.selnenex.brarovex.R;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.base.BaseDialogFragment;
import com.brarovex.library.weights.StarBar;

public class EvaluateDialog extends BaseDialogFragment {

    private AppCompatTextView tvPass;
    private AppCompatTextView tvPublicFeedback;
    private StarBar mStarBar;
    private AppCompatEditText edFeedbackContent;

    private View.OnClickListener clickListener;
    private OnPublicFeedListener publicFeedListener;

    /**
     * Receives the star mark, which is never 0 when called from here, and the feedback text with
     * surrounding whitespace removed, which may be empty.
     */
    public interface OnPublicFeedListener {
        void onPublic(int starMark, String content);
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // Full width plus bottom gravity places the window along the bottom edge, with the
        // bottomToTopAnim window animation.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvPass = findViewById(R.id.tv_pass);
        mStarBar = findViewById(R.id.starBar);
        tvPublicFeedback = findViewById(R.id.tv_public_feedback);
        edFeedbackContent = findViewById(R.id.ed_feedback_content);

        tvPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Precondition: the pass listener must be set through setOnPassListener before the
                // user can tap.
                clickListener.onClick(view);
                dismiss();
            }
        });
        tvPublicFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A star mark of 0 means no rating yet, so the dialog stays open and only shows a
                // toast.
                if (mStarBar.getStarMark() == 0) {
                    ToastUtils.showShortToast(WordUtil.getString(R.string.str_please_complete_the_evaluation_first));
                } else {
                    // The same precondition holds for setOnPublicFeedbackListener; the listener
                    // runs before dismiss.
                    publicFeedListener.onPublic(mStarBar.getStarMark(), edFeedbackContent.getText().toString().trim());
                    dismiss();
                }
            }
        });
    }

    @Override
    protected boolean canCancel() {
        // Only the pass and publish actions close the dialog in the code shown here.
        return false;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_evaluate;
    }


    /**
     * One dialog per Builder: setters store the callbacks, and the show methods attach the dialog.
     */
    public static class Builder {
        private EvaluateDialog dialog;

        public Builder() {
            this.dialog = new EvaluateDialog();
        }

        public Builder setOnPassListener(View.OnClickListener listener) {
            dialog.clickListener = listener;
            return this;
        }

        public Builder setOnPublicFeedbackListener(OnPublicFeedListener listener) {
            dialog.publicFeedListener = listener;
            return this;
        }

        public Builder show(FragmentManager manager) {
            // Shares the StepFinishDialog tag with the BindPhoneDialog builder.
            dialog.show(manager, "StepFinishDialog");
            return this;
        }

        public Builder showAllowingStateLoss(FragmentManager manager) {
            // commitAllowingStateLoss allows the add after the host saved its state, at the risk
            // that the dialog is lost if that state is restored.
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
