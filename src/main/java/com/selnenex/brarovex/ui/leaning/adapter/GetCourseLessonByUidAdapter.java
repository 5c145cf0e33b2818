/*
 * Renders a fixed four-step lesson flow: pre-test, video, homework and learning report. Each row's
 * step is picked by its position, not by the Integer item. A row's status comes from comparing its
 * position with learnedStep: lower is finished, equal is in progress, higher is not started. The
 * connecting lines are styled to match. setLearnedStep only changes the field, so the host must
 * refresh the list to show it.
 */
package com.selnenex.brarovex.ui.leaning.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnenex.brarovex.R;
import com.brarovex.http.utils.WordUtil;

import java.util.List;

public class GetCourseLessonByUidAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * This index is compared directly with row positions, so step N must sit at row N.
     */
    private int learnedStep; // 0:预习前测 1:视频 2:作业 3:报告

    public GetCourseLessonByUidAdapter(@Nullable List<Integer> data, int step) {
        super(R.layout.adapter_get_course_lesson_by_uid, data);
        this.learnedStep = step;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Integer item) {
        // The Integer item is never read; everything here is decided by position and learnedStep.
        AppCompatTextView tv_status = helper.getView(R.id.tv_status_text);
        Drawable arrowRight = mContext.getResources().getDrawable(R.mipmap.ic_arrow_right_nomal);
        arrowRight.setBounds(0, 0, arrowRight.getIntrinsicWidth(), arrowRight.getMinimumHeight());
        Drawable currentArrow = mContext.getResources().getDrawable(R.mipmap.ic_arrow_right_current);
        currentArrow.setBounds(0, 0, currentArrow.getIntrinsicWidth(), currentArrow.getMinimumHeight());
        // Only the first and last rows hide a connecting line; other rows show it.
        int position = helper.getLayoutPosition();
        helper.getView(R.id.line_up).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        helper.getView(R.id.line_down).setVisibility(position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // Row 0 returns early and never reaches the not-started branch, so the pre-test shows
        // finished even when learnedStep is below 0. With learnedStep 2, row 0 shows finished.
        if (position == 0) {
            helper.setText(R.id.tv_step_name, WordUtil.getString(R.string.str_pre_test));
            helper.setText(R.id.tv_step_desc, WordUtil.getString(R.string.str_pre_test_desc));
            helper.setImageResource(R.id.iv_step_type, R.mipmap.ic_step_pre_test);
            // Only line_down is restyled here because row 0's line_up is always invisible.
            if (position == learnedStep) {
                helper.setBackgroundRes(R.id.line_down, R.drawable.drawable_step_not_start_line);
                helper.setImageResource(R.id.iv_status, R.mipmap.ic_step_under_way);
                tv_status.setText(WordUtil.getString(R.string.str_under_way));
            } else {
                helper.setBackgroundRes(R.id.line_down, R.drawable.drawable_step_finish_line);
                helper.setImageResource(R.id.iv_status, R.mipmap.ic_step_finished);
                tv_status.setText(WordUtil.getString(R.string.str_finished));
            }
            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_D24A4C));
            tv_status.setCompoundDrawables(null, null, currentArrow, null);
            return;
        } else if (position == 1) {
            helper.setText(R.id.tv_step_name, WordUtil.getString(R.string.str_video));
            helper.setText(R.id.tv_step_desc, WordUtil.getString(R.string.str_video_desc));
            helper.setImageResource(R.id.iv_step_type, R.mipmap.ic_step_video);
        } else if (2 == position) {
            helper.setText(R.id.tv_step_name, WordUtil.getString(R.string.str_homework));
            helper.setText(R.id.tv_step_desc, WordUtil.getString(R.string.str_homework_desc));
            helper.setImageResource(R.id.iv_step_type, R.mipmap.ic_homework);
        } else {
            helper.setText(R.id.tv_step_name, WordUtil.getString(R.string.str_learn_report));
            helper.setText(R.id.tv_step_desc, WordUtil.getString(R.string.str_learn_report_desc));
            helper.setImageResource(R.id.iv_step_type, R.mipmap.ic_learn_report);
        }
        // Example: with learnedStep 1, row 1 is in progress and rows 2 and 3 are not started.
        if (position > learnedStep) { // 未开始
            helper.setBackgroundRes(R.id.line_up, R.drawable.drawable_step_not_start_line);
            helper.setBackgroundRes(R.id.line_down, R.drawable.drawable_step_not_start_line);
            helper.setImageResource(R.id.iv_status, R.mipmap.ic_step_not_started);
            tv_status.setText(WordUtil.getString(R.string.str_not_started_finished));
            tv_status.setTextColor(mContext.getResources().getColor(R.color.color_9BA4AB));
            tv_status.setCompoundDrawables(null, null, arrowRight, null);
        } else {
            // The in-progress row's downward line takes the not-started style because the next
            // step has not begun. line_up is left as previously set in this branch and in the
            // finished branch.
            if (position == learnedStep) { // 进行中
                helper.setBackgroundRes(R.id.line_down, R.drawable.drawable_step_not_start_line);
                helper.setImageResource(R.id.iv_status, R.mipmap.ic_step_under_way);
                tv_status.setText(WordUtil.getString(R.string.str_under_way));
                tv_status.setTextColor(mContext.getResources().getColor(R.color.color_D24A4C));
                tv_status.setCompoundDrawables(null, null, currentArrow, null);
            } else { // 已完成
                helper.setBackgroundRes(R.id.line_down, R.drawable.drawable_step_finish_line);
                helper.setImageResource(R.id.iv_status, R.mipmap.ic_step_finished);
                tv_status.setText(WordUtil.getString(R.string.str_finished));
                tv_status.setTextColor(mContext.getResources().getColor(R.color.color_D24A4C));
                tv_status.setCompoundDrawables(null, null, currentArrow, null);
            }
        }
    }

    /**
     * Nothing is notified here; rows already bound keep their old status until they are rebound.
     */
    public void setLearnedStep(int learnedStep) {
        this.learnedStep = learnedStep;
    }
}
