/*
 * Draws one answer option per row of a choice question, showing its letter and text. Until the
 * owner switches the clicked flag on, every row looks neutral. After that, the picked option turns
 * green if correct or red if wrong, and the correct option turns green even when it was not
 * picked. The flag and each option's checked state are set by the owning screen, which must then
 * redraw the list.
 */
package com.selnenex.brarovex.ui.leaning.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnenex.brarovex.R;
import com.brarovex.http.bean.GetCourseLessonPretestListResponse;

import java.util.List;

public class LessonAnswerAdapter extends BaseQuickAdapter<GetCourseLessonPretestListResponse.ItemsDTO.QuestionDTO.OptionsDTO, BaseViewHolder> {
    /**
     * Shared by every row. Setting it does not redraw anything, so the caller must notify the
     * adapter afterwards.
     */
    private boolean isClicked;

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public LessonAnswerAdapter(List<GetCourseLessonPretestListResponse.ItemsDTO.QuestionDTO.OptionsDTO> data) {
        super(R.layout.adapter_lesson_answer, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCourseLessonPretestListResponse.ItemsDTO.QuestionDTO.OptionsDTO item) {

        // A null content shows as empty text. The letter on the next line is whatever the owner
        // last assigned to the option.
        helper.setText(R.id.tv_answer_content, item.getContent() == null ? "" : item.getContent());
        helper.setText(R.id.tv_answer_choice, item.getLetter());
        // Each branch sets all four styles because rows are recycled; a style left unset would
        // keep the colours of the option the view last showed.
        if (isClicked) {
            if (item.isChecked()) {
                if (item.getIsCorrect()) {
                    helper.setBackgroundRes(R.id.ll_answer_root, R.drawable.drawable_single_choice_succ_bg);
                    helper.setBackgroundColor(R.id.view_line, mContext.getResources().getColor(R.color.color_00AB86));
                    helper.setTextColor(R.id.tv_answer_choice, mContext.getResources().getColor(R.color.color_00AB86));
                    helper.setTextColor(R.id.tv_answer_content, mContext.getResources().getColor(R.color.color_00AB86));
                } else {
                    helper.setBackgroundRes(R.id.ll_answer_root, R.drawable.drawable_single_choice_error_bg);
                    helper.setBackgroundColor(R.id.view_line, mContext.getResources().getColor(R.color.color_EF0307));
                    helper.setTextColor(R.id.tv_answer_choice, mContext.getResources().getColor(R.color.color_EF0307));
                    helper.setTextColor(R.id.tv_answer_content, mContext.getResources().getColor(R.color.color_EF0307));
                }
            } else {
                // An unchosen wrong option is shown neutral, as before answering.
                if (item.getIsCorrect()) {
                    // Reveals the right answer beside a wrong pick. For example, if B is picked
                    // and wrong while C is correct, B is red and C is green.
                    helper.setBackgroundRes(R.id.ll_answer_root, R.drawable.drawable_single_choice_succ_bg);
                    helper.setBackgroundColor(R.id.view_line, mContext.getResources().getColor(R.color.color_00AB86));
                    helper.setTextColor(R.id.tv_answer_choice, mContext.getResources().getColor(R.color.color_00AB86));
                    helper.setTextColor(R.id.tv_answer_content, mContext.getResources().getColor(R.color.color_00AB86));
                } else {
                    helper.setBackgroundRes(R.id.ll_answer_root, R.drawable.drawable_single_choice_normal_bg);
                    helper.setBackgroundColor(R.id.view_line, mContext.getResources().getColor(R.color.color_606566));
                    helper.setTextColor(R.id.tv_answer_choice, mContext.getResources().getColor(R.color.color_606566));
                    helper.setTextColor(R.id.tv_answer_content, mContext.getResources().getColor(R.color.color_606566));
                }
            }
        } else {
            // Before any answer, correct and wrong options look the same, so the answer is not
            // given away.
            helper.setBackgroundRes(R.id.ll_answer_root, R.drawable.drawable_single_choice_normal_bg);
            helper.setBackgroundColor(R.id.view_line, mContext.getResources().getColor(R.color.color_606566));
            helper.setTextColor(R.id.tv_answer_choice, mContext.getResources().getColor(R.color.color_606566));
            helper.setTextColor(R.id.tv_answer_content, mContext.getResources().getColor(R.color.color_606566));
        }


    }
}
