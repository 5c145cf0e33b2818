/*
 * Shows one row per signed-up course, with a cover image, name, tag and a time line. The tag is
 * visible only when the item is checked. Before the class begins, the row shows the formatted
 * start time; after that, it shows the learned lesson count over the online lesson count.
 */
package com.selnenex.brarovex.ui.leaning.adapter;

import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnenex.brarovex.R;
import com.brarovex.http.bean.GetSignedupCourseListResponse;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.kit.StringUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SignedupCourseAdapter extends BaseQuickAdapter<GetSignedupCourseListResponse.ItemsDTO, BaseViewHolder> {


    public SignedupCourseAdapter(List<GetSignedupCourseListResponse.ItemsDTO> data) {
        super(R.layout.adapter_signedup_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetSignedupCourseListResponse.ItemsDTO item) {

        if (item != null) {

            // The image is clipped with a corner radius of 60 and no margin. A null URI is passed
            // to Glide as an empty string.
            Glide.with(mContext).load(item.getThumbUri() == null ? "" : item.getThumbUri()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(60, 0, RoundedCornersTransformation.CornerType.ALL))).into((ImageView) helper.getView(R.id.iv_cover));

            // The visibility is set both ways, so a recycled row does not keep a stale tag.
            if (item.isChecked()) {
                helper.setVisible(R.id.tv_type, true);
            } else {
                helper.setVisible(R.id.tv_type, false);
            }

            helper.setText(R.id.tv_course_info, item.getName() != null ? item.getName() : "");

            // 未开课时显示开课时间，否则显示已学课时数
            if (System.currentTimeMillis() / 1000L < item.getLearningData().getMember().getClassX().getBeginTime()) {
                // The begin time is in seconds: it is compared with the current time divided by
                // 1000, and multiplied by 1000 before formatting.
                helper.setText(R.id.tv_course_time, String.format(WordUtil.getString(R.string.str_begin_class_time), StringUtil.formatLongDate(item.getLearningData().getMember().getClassX().getBeginTime() * 1000L)));
            } else {
                // For example, 3 lessons learned out of 10 online reads "已学3/10", with the 3 drawn
                // in #D24A4C.
                helper.setText(R.id.tv_course_time, Html.fromHtml("已学" + "<font color = '#D24A4C' >" + item.getLearningData().getLessonLearnedCount() + "</font>" + "/" + item.getLesson().getOnlineCount()));
            }

        }

    }

}
