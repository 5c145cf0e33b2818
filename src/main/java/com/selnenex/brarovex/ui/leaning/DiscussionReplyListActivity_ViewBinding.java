/*
 * Binds the activity's view fields: the constructor looks up each view by id under a root view and
 * stores it in the matching field of the activity, and unbind clears those fields again. The
 * one-argument constructor uses the window's decor view as the root, so every id must exist in the
 * activity's inflated layout.
 */
package com.selnenex.brarovex.ui.leaning;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.R;
import com.brarovex.library.weights.MyToolbar;

public class DiscussionReplyListActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which marks the binding as used up.
   */
  private DiscussionReplyListActivity target;

  @UiThread
  public DiscussionReplyListActivity_ViewBinding(DiscussionReplyListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscussionReplyListActivity_ViewBinding(DiscussionReplyListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type, and the
    // quoted field name goes into that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.discussion_reply_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mDiscussionAvatar = Utils.findRequiredViewAsType(source, R.id.iv_discussion_avatar, "field 'mDiscussionAvatar'", ImageView.class);
    target.mCommentName = Utils.findRequiredViewAsType(source, R.id.tv_comment_name, "field 'mCommentName'", AppCompatTextView.class);
    target.mCommentContent = Utils.findRequiredViewAsType(source, R.id.tv_comment_content, "field 'mCommentContent'", AppCompatTextView.class);
    target.mCommentTime = Utils.findRequiredViewAsType(source, R.id.tv_comment_time, "field 'mCommentTime'", AppCompatTextView.class);
    target.mWriteComment = Utils.findRequiredViewAsType(source, R.id.tv_discussion_write_comment, "field 'mWriteComment'", AppCompatTextView.class);
    target.mReplyCount = Utils.findRequiredViewAsType(source, R.id.tv_reply_count, "field 'mReplyCount'", AppCompatTextView.class);
    target.mRvReply = Utils.findRequiredViewAsType(source, R.id.rv_reply, "field 'mRvReply'", RecyclerView.class);
    target.mLlReply = Utils.findRequiredViewAsType(source, R.id.ll_reply, "field 'mLlReply'", LinearLayout.class);
    target.mLlDiscussionRoot = Utils.findRequiredViewAsType(source, R.id.ll_discussion_root, "field 'mLlDiscussionRoot'", LinearLayout.class);
    target.mDicussionEdit = Utils.findRequiredViewAsType(source, R.id.edit_dicussion, "field 'mDicussionEdit'", AppCompatEditText.class);
    target.mDiscussionCommit = Utils.findRequiredViewAsType(source, R.id.tv_discussion_commit, "field 'mDiscussionCommit'", AppCompatTextView.class);
    // This view is bound as a plain View with no type check, because the field is declared as
    // View.
    target.view = Utils.findRequiredView(source, R.id.soft_key_height, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscussionReplyListActivity target = this.target;
    // A second unbind throws IllegalStateException, since the first call has already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so later calls fail at the check above instead of
    // clearing the fields twice.
    this.target = null;

    target.toolbar = null;
    target.refreshLayout = null;
    target.mDiscussionAvatar = null;
    target.mCommentName = null;
    target.mCommentContent = null;
    target.mCommentTime = null;
    target.mWriteComment = null;
    target.mReplyCount = null;
    target.mRvReply = null;
    target.mLlReply = null;
    target.mLlDiscussionRoot = null;
    target.mDicussionEdit = null;
    target.mDiscussionCommit = null;
    target.view = null;
  }
}
