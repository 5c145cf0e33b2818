/*
 * Binds chapter cards. Row 0 is the pre-class chapter showing its name and description. Later rows
 * show a formatted week label and the chapter name. The checked chapter is drawn full size in
 * bold, darker text; the others are scaled to 0.9 with grey text. Each later row then shows one
 * indicator: a lock when its arranged week is past mWeekLocked, a finish icon when learned lessons
 * equal online lessons, or a circular progress bar. mWeekLocked is set by the host through the
 * setter, which does not refresh bound rows.
 */
package com.selnenex.brarovex.ui.leaning.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnenex.brarovex.R;
import com.brarovex.http.bean.GetCourseChapterListResponse;
import com.brarovex.library.weights.CustomCircleProgressBar;

import java.util.List;
import java.util.Objects;

public class LearningCourseChapterListAdapter extends BaseQuickAdapter<GetCourseChapterListResponse.ItemsBean, BaseViewHolder> {
    /**
     * Highest open week. It starts at 0, so until it is set, every later row with week above 0 and
     * learning data shows locked. With mWeekLocked 3, week 4 is locked and week 3 is open.
     */
    private int mWeekLocked;
    public int getmWeekLocked() {
        return mWeekLocked;
    }
    public void setmWeekLocked(int mWeekLocked) {
        this.mWeekLocked = mWeekLocked;
    }
    public LearningCourseChapterListAdapter(List<GetCourseChapterListResponse.ItemsBean> data) {
        super(R.layout.adapter_learning_get_course_chapter_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCourseChapterListResponse.ItemsBean item) {
        // Only the first row has a left margin (in raw pixels); recycled rows get theirs back to 0.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.getView(R.id.mRlRootView).getLayoutParams();
        layoutParams.setMargins(helper.getLayoutPosition() == 0 ? 12 : 0, 0, 0, 0);
        TextView tvWeek = helper.getView(R.id.tv_learning_week);
        TextView tvName = helper.getView(R.id.tv_learning_name);
        ImageView ivSelected = helper.getView(R.id.iv_selected);
        RelativeLayout rlRootView = helper.getView(R.id.adapter_rl_main);
        RelativeLayout downView = helper.getView(R.id.view_down);
        int mPosition = helper.getLayoutPosition();
        // Row 0 puts the chapter name in the week slot and the description below it. Other rows
        // put the arranged week, converted to text, into str_week and show the name below.
        if (mPosition == 0) {
            tvWeek.setText(item.getName() == null ? "" : item.getName());
            tvName.setText(item.getDesc() == null ? "" : item.getDesc());
        } else {
            tvWeek.setText(String.format(mContext.getResources().getString(R.string.str_week), item.getArrangedWeek() + ""));
            tvName.setText(item.getName() == null ? "" : item.getName());
        }
        // Both branches set every colour, icon, visibility, scale, typeface and size, so a
        // recycled card never keeps the other state's styling.
        if (item.isChecked()) {
            tvName.setTextColor(Color.parseColor("#010101"));
            tvWeek.setTextColor(Color.parseColor("#000000"));
            ivSelected.setImageResource(R.mipmap.ic_course_chapter_selected);
            downView.setVisibility(View.VISIBLE);
            rlRootView.setScaleX(1.0f);
            rlRootView.setScaleY(1.0f);
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvName.setTextSize(15.4f);
            tvWeek.setTextSize(13.2f);
        } else {
            tvName.setTextColor(Color.parseColor("#9BA4AB"));
            tvWeek.setTextColor(Color.parseColor("#9DA5AC"));
            ivSelected.setImageResource(R.mipmap.ic_course_chapter_unselected);
            downView.setVisibility(View.INVISIBLE);
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            rlRootView.setScaleX(0.9f);
            rlRootView.setScaleY(0.9f);
            tvName.setTextSize(14f);
            tvWeek.setTextSize(12f);
        }
        // Local flag, reset per bind, meaning the chapter's learned lesson count equals its online
        // count.
        boolean isFinishAllLesson = false;
        if(helper.getLayoutPosition() == 0){
            // 预习课
            helper.setVisible(R.id.iv_type,true);
            helper.setImageResource(R.id.iv_type,R.mipmap.ic_pre_class);
            helper.setVisible(R.id.progressBar,false);
        }else{
            // Without learning data or lesson info, neither the type icon nor the progress bar
            // shows.
            if(item.getLearningData() != null && item.getLesson() != null){
                if(item.getArrangedWeek() > mWeekLocked ){
                    // 锁
                    helper.setVisible(R.id.progressBar,false);
                    helper.setVisible(R.id.iv_type,true);
                    helper.setImageResource(R.id.iv_type,R.mipmap.ic_course_lesson_lock);
                }else{
                    // Example: 5 learned of 5 online shows the finish icon; 3 of 5 shows progress.
                    // Objects.equals also counts two null values as equal.
                    if(Objects.equals(item.getLearningData().getLessonLearnedCount(), item.getLesson().getOnlineCount())){
                        isFinishAllLesson = true;
                    }
                    if(isFinishAllLesson){
                        // 完成
                        helper.setVisible(R.id.progressBar,false);
                        helper.setVisible(R.id.iv_type,true);
                        helper.setImageResource(R.id.iv_type,R.mipmap.ic_course_chapter_finish);
                    }else{
                        // 课程进度
                        helper.setVisible(R.id.iv_type,false);
                        helper.setVisible(R.id.progressBar,true);
                        CustomCircleProgressBar progressBar = helper.getView(R.id.progressBar);
                        // For 3 of 5 the text reads "3/5", with progress 3 and maximum 5.
                        progressBar.setProgressText(item.getLearningData().getLessonLearnedCount()+"/"+item.getLesson().getOnlineCount());
                        progressBar.setProgress(item.getLearningData().getLessonLearnedCount());
                        progressBar.setMaxProgress(item.getLesson().getOnlineCount());
                        // The progress text colour follows the checked state, using the same dark
                        // and grey as the chapter name.
                        if(item.isChecked()){
                            progressBar.setProgressTextColor(Color.parseColor("#010101"));
                        }else{
                            progressBar.setProgressTextColor(Color.parseColor("#9BA4AB"));
                        }
                    }
                }
            }else{
                helper.setVisible(R.id.iv_type,false);
                helper.setVisible(R.id.progressBar,false);
            }
        }
    }
}
