/*
 * Binds each lesson row: title and description, then a status icon, label, colour and arrow chosen
 * from the course lock flag, the row position and the learned step of this lesson and the lesson
 * above it. Row 0 of an unlocked course is never locked. A later row is open when its own learned
 * step is 4 or the row above has learned step 4, and is locked otherwise. Binding also writes the
 * unlock flag back onto the item, so only rows that have been bound carry the same locked or
 * unlocked state as the screen.
 */
package com.selnenex.brarovex.ui.leaning.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnenex.brarovex.R;
import com.brarovex.http.bean.GetCourseLessonListResponse;

import java.util.List;

public class CourseLessonAdapter extends BaseQuickAdapter<GetCourseLessonListResponse.ItemsDTO, BaseViewHolder> {
    /**
     * Fixed at construction. When false, every row is shown locked whatever its learning data
     * says.
     */
    private boolean isUnlocked;
    public CourseLessonAdapter(@Nullable List<GetCourseLessonListResponse.ItemsDTO> data, boolean unlocked) {
        super(R.layout.adapter_course_lesson_list, data);
        this.isUnlocked = unlocked;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetCourseLessonListResponse.ItemsDTO item) {
        // A null item returns before any view is set, so a recycled row keeps whatever it showed
        // before.
        if (item == null)
            return;
        helper.setText(R.id.tv_course_lesson_title, item.getName() == null ? "" : item.getName());
        helper.setText(R.id.tv_course_lesson_content, item.getDesc() == null ? "" : item.getDesc());

        AppCompatTextView tvStatus = helper.getView(R.id.tv_course_lesson_status);

        // The arrow drawables get explicit bounds because setCompoundDrawables draws with the
        // drawable's own bounds. The height comes from getMinimumHeight, not the intrinsic height.
        Drawable nomalArrow = mContext.getResources().getDrawable(R.mipmap.ic_arrow_right_nomal);
        nomalArrow.setBounds(0, 0, nomalArrow.getIntrinsicWidth(), nomalArrow.getMinimumHeight());

        Drawable currentArrow = mContext.getResources().getDrawable(R.mipmap.ic_arrow_right_current);
        currentArrow.setBounds(0, 0, currentArrow.getIntrinsicWidth(), currentArrow.getMinimumHeight());

        if (isUnlocked) {
            // Marked unlocked first; only the locked branch further down sets it back to false.
            item.setUnlock(true);
            if(helper.getLayoutPosition() == 0){
                // A learned step of 4 counts as finished; a lesson without learning data is not.
                if (item.getLearningData() != null && item.getLearningData().getLearnedStep() == 4) {
                    // 完成状态
                    helper.setImageResource(R.id.iv_status, R.mipmap.ic_course_lesson_finish);
                    tvStatus.setText(mContext.getResources().getText(R.string.str_learned));
                    tvStatus.setCompoundDrawables(null, null, nomalArrow, null);
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_9BA4AB));
                } else {
                    // 正在学习状态
                    helper.setImageResource(R.id.iv_status, R.mipmap.ic_course_lesson_learning);
                    tvStatus.setText(mContext.getResources().getText(R.string.str_go_learning));
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_D24C50));
                    tvStatus.setCompoundDrawables(null, null, currentArrow, null);
                }
            }else{
                if (item.getLearningData() != null && item.getLearningData().getLearnedStep() == 4) {
                    // 完成状态
                    helper.setImageResource(R.id.iv_status, R.mipmap.ic_course_lesson_finish);
                    tvStatus.setText(mContext.getResources().getText(R.string.str_learned));
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_9BA4AB));
                    tvStatus.setCompoundDrawables(null, null, nomalArrow, null);
                } else {
                    // Position is at least 1 here, so the index is valid. Example with learned
                    // steps [4, 2, 0]: row 0 is finished, row 1 is learning because the row above
                    // is 4, and row 2 is locked because the row above is 2.
                    GetCourseLessonListResponse.ItemsDTO upItem = mData.get(helper.getLayoutPosition() - 1);
                    if (upItem.getLearningData() != null && upItem.getLearningData().getLearnedStep() == 4) {
                        // 正在学习状态
                        helper.setImageResource(R.id.iv_status, R.mipmap.ic_course_lesson_learning);
                        tvStatus.setText(mContext.getResources().getText(R.string.str_go_learning));
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_D24C50));
                        tvStatus.setCompoundDrawables(null, null, currentArrow, null);
                    } else {
                        // 锁定状态
                        item.setUnlock(false);
                        helper.setImageResource(R.id.iv_status, R.mipmap.ic_course_lesson_lock);
                        tvStatus.setText(mContext.getResources().getText(R.string.str_lock));
                        tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_9BA4AB));
                        tvStatus.setCompoundDrawables(null, null, nomalArrow, null);
                    }
                }
            }
        } else {
            // The whole course is locked, so every row shows the lock state and is flagged not
            // unlocked.
            item.setUnlock(false);
            // 锁定状态
            helper.setImageResource(R.id.iv_status, R.mipmap.ic_course_lesson_lock);
            tvStatus.setText(mContext.getResources().getText(R.string.str_lock));
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.color_9BA4AB));
            tvStatus.setCompoundDrawables(null, null, nomalArrow, null);
        }

    }
}
