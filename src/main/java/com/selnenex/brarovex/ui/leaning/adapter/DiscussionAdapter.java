/*
 * Binds each top-level discussion comment: avatar, nickname, content, date and an approved-reply
 * count. Each row also gets a nested list of reply previews driven by its own
 * CourseLessonReplyCommentAdapter. When more than two replies are approved, a footer showing the
 * count opens the full reply list for that comment and lessonUid through RoutingTable. Clicks on
 * the count view are registered as child clicks for the host to handle.
 */
package com.selnenex.brarovex.ui.leaning.adapter;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.ui.RoutingTable;
import com.brarovex.http.bean.GetDiscussionLisResponse;
import com.brarovex.http.utils.WordUtil;
import com.brarovex.library.imageloader.ILFactory;
import com.brarovex.library.kit.StringUtil;

import java.util.List;

public class DiscussionAdapter extends BaseQuickAdapter<GetDiscussionLisResponse.ItemsDTO, BaseViewHolder> {

    /**
     * These fields are replaced on every bind, so they only refer to the most recently bound row's
     * nested list.
     */
    private CourseLessonReplyCommentAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private String lessonUid;

    public DiscussionAdapter(@Nullable List<GetDiscussionLisResponse.ItemsDTO> data, String lessonUid) {
        super(R.layout.adapter_dicsussion, data);
        this.lessonUid = lessonUid;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetDiscussionLisResponse.ItemsDTO item) {
        // If the item or its user is null, no row content is refreshed, but the child-click
        // registration below still runs.
        if (item != null && item.getUser() != null) {
            ILFactory.getLoader().loadCirImageView(helper.getView(R.id.iv_discussion_avatar),
                    item.getUser().getAvatarUri(),
                    null);

            helper.setText(R.id.tv_comment_name, item.getUser().getNickname() == null ? "" : item.getUser().getNickname());
            helper.setText(R.id.tv_comment_content, item.getContent() == null ? "" : item.getContent());
            helper.setText(R.id.tv_comment_time, StringUtil.formatLongDateYMD(item.getCreateTime()));

            RecyclerView mRvReply = helper.getView(R.id.rv_reply_comment);
            if (item.getReply() != null) {
                // The count badge is capped: 150 approved replies shows "99+", 42 shows "42".
                if (item.getReply().getApprovedCount() > 99) {
                    helper.setText(R.id.tv_write_comment, "99+");
                } else {
                    helper.setText(R.id.tv_write_comment, item.getReply().getApprovedCount() + "");
                }
                // A fresh layout manager is created per bind because a LayoutManager can be
                // attached to only one RecyclerView.
                linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                mRvReply.setLayoutManager(linearLayoutManager);
                if (item.getReply().getItems() != null && item.getReply().getItems().size() > 0) {
                    mRvReply.setVisibility(View.VISIBLE);
                    // A new child adapter per bind means a footer added for an earlier comment
                    // never carries over to a recycled row.
                    adapter = new CourseLessonReplyCommentAdapter(item.getReply().getItems());
                    mRvReply.setAdapter(adapter);
                    // The footer depends on the approved count, not on the size of the preview
                    // list. It is added whenever the count exceeds 2, even if fewer preview items
                    // came back.
                    if (item.getReply().getApprovedCount() > 2) {
                        adapter.addFooterView(addReplyRootView(mRvReply, item));
                    }
                } else {
                    mRvReply.setVisibility(View.GONE);
                }
            }else {
                helper.setText(R.id.tv_write_comment, "0");
                mRvReply.setVisibility(View.GONE);
            }
        }

        helper.addOnClickListener(R.id.tv_write_comment);
    }

    /**
     * Inflates the footer with the nested list as parent for layout params but without attaching
     * it; addFooterView does the attaching. The label is str_reply_count formatted with the
     * approved count.
     */
    private View addReplyRootView(RecyclerView mRvReply, GetDiscussionLisResponse.ItemsDTO data) {
        View childView = LayoutInflater.from(mContext).inflate(R.layout.item_reply_comment_foot, mRvReply, false);
        AppCompatTextView tvReplyFoot = childView.findViewById(R.id.tv_reply_comment_foot);
        tvReplyFoot.setText(String.format(WordUtil.getString(R.string.str_reply_count), data.getReply().getApprovedCount()));
        tvReplyFoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the reply list with the comment captured at bind time and the adapter's
                // lessonUid.
                RoutingTable.openDisCussionReplyListActivity(data, lessonUid);
            }
        });
        return childView;
    }

}
