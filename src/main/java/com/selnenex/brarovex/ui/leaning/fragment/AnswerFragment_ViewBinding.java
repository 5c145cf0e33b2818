/*
 * Attaches the fragment's four views from its layout and clears them again on unbind.
 */
package com.selnenex.brarovex.ui.leaning.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenex.brarovex.R;

public class AnswerFragment_ViewBinding implements Unbinder {
    private AnswerFragment target;

    /**
     * Butter Knife's required lookup fails when an id is missing from the view or has a different
     * type.
     */
    public AnswerFragment_ViewBinding(AnswerFragment target, View source) {
        this.target = target;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", AppCompatTextView.class);
        target.mRvTopic = Utils.findRequiredViewAsType(source, R.id.rv_topic, "field 'mRvTopic'", RecyclerView.class);
        target.mLlAnswerTitle = Utils.findRequiredViewAsType(source, R.id.ll_answer_title, "field 'mLlAnswerTitle'", LinearLayout.class);
        target.mTvAnalysis = Utils.findRequiredViewAsType(source, R.id.tv_analysis, "field 'mTvAnalysis'", AppCompatTextView.class);
    }

    /**
     * Unbinding clears the fragment's view fields so it no longer holds the views. A second call
     * throws, because the target has already been cleared.
     */
    @Override
    public void unbind() {
        AnswerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mRvTopic = null;
        target.mLlAnswerTitle = null;
        target.mTvAnalysis = null;
    }
}
