/*
 * Binds each entry of the full reply list for one discussion: circular avatar, nickname, reply
 * text and its creation date formatted by StringUtil.formatLongDateYMD.
 */
package com.selnenex.brarovex.ui.leaning.adapter;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnenex.brarovex.R;
import com.brarovex.http.bean.GetDiscussionLisResponse;
import com.brarovex.library.imageloader.ILFactory;
import com.brarovex.library.kit.StringUtil;

import java.util.List;

public class DiscussionReplyListAdapter extends BaseQuickAdapter<GetDiscussionLisResponse.ItemsDTO, BaseViewHolder> {
    public DiscussionReplyListAdapter(@Nullable List<GetDiscussionLisResponse.ItemsDTO> data) {
        super(R.layout.adapter_discussion_reply_list, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetDiscussionLisResponse.ItemsDTO item) {
        if (item != null) {
            // A null user skips the avatar and name, leaving a recycled row's previous values,
            // while content and time are still set.
            if (item.getUser() != null) {
                ILFactory.getLoader().loadCirImageView(helper.getView(R.id.iv_discussion_reply_avatar),
                        item.getUser().getAvatarUri(),
                        null);
                helper.setText(R.id.tv_discussion_reply_name, item.getUser().getNickname() == null ? "" : item.getUser().getNickname());
            }
            helper.setText(R.id.tv_discussion_reply_content, item.getContent() == null ? "" : item.getContent());
            // The raw createTime is passed to StringUtil.formatLongDateYMD for display.
            helper.setText(R.id.tv_discussion_reply_time, StringUtil.formatLongDateYMD(item.getCreateTime()));
        }
    }
}
