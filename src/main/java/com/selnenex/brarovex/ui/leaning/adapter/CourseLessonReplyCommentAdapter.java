/*
 * Binds one reply preview inside a discussion comment: the replier's nickname followed by a
 * full-width colon, then the reply text.
 */
package com.selnenex.brarovex.ui.leaning.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnenex.brarovex.R;
import com.brarovex.http.bean.GetDiscussionLisResponse;

import java.util.List;

public class CourseLessonReplyCommentAdapter extends BaseQuickAdapter<GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items, BaseViewHolder> {
    public CourseLessonReplyCommentAdapter(@Nullable List<GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items> data) {
        super(R.layout.adapter_lesson_reply_coment,data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetDiscussionLisResponse.ItemsDTO.ReplyDTO.Items item) {
        // A null item sets nothing. A null user skips only the name, so a recycled row keeps its
        // previous name.
        if(item != null){
            if(item.getUser() != null){
                // A null nickname still shows the colon alone.
                helper.setText(R.id.tv_reply_name,item.getUser().getNickname() == null ? "："
                        :  item.getUser().getNickname() + "：");
            }
            helper.setText(R.id.tv_reply_content,item.getContent() == null ? "" : item.getContent());
        }
    }
}
