/*
 * Finds each of the activity's views by id and assigns it to the matching field, failing at once
 * through findRequiredView when one is absent. unbind clears all those fields again and can run
 * only once per binding.
 */
package com.selnenex.brarovex.ui.leaning;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.R;
import com.brarovex.library.weights.MyToolbar;
import com.brarovex.library.weights.SwitchContentLayout;

public class DiscussionListActivity_ViewBinding implements Unbinder {
  private DiscussionListActivity target;

  public DiscussionListActivity_ViewBinding(DiscussionListActivity target) {
    // Views are looked up from the window's decor view, so the activity's content must already be
    // set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public DiscussionListActivity_ViewBinding(DiscussionListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.discussion_refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mRvDiscussionList = Utils.findRequiredViewAsType(source, R.id.rv_discussion_list, "field 'mRvDiscussionList'", RecyclerView.class);
    target.mSwitchContentView = Utils.findRequiredViewAsType(source, R.id.switchContentView, "field 'mSwitchContentView'", SwitchContentLayout.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.tv_empty_text, "field 'mEmptyText'", AppCompatTextView.class);
    target.mLlDiscussionRoot = Utils.findRequiredViewAsType(source, R.id.ll_discussion_root, "field 'mLlDiscussionRoot'", LinearLayout.class);
    target.mDicussionEdit = Utils.findRequiredViewAsType(source, R.id.edit_dicussion, "field 'mDicussionEdit'", AppCompatEditText.class);
    target.mDiscussionCommit = Utils.findRequiredViewAsType(source, R.id.tv_discussion_commit, "field 'mDiscussionCommit'", AppCompatTextView.class);
    // The soft_key_height view is bound as a plain View, so no type check is made for it.
    target.view = Utils.findRequiredView(source, R.id.soft_key_height, "field 'view'");
  }

  @Override
  public void unbind() {
    DiscussionListActivity target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.refreshLayout = null;
    target.mRvDiscussionList = null;
    target.mSwitchContentView = null;
    target.mEmptyText = null;
    target.mLlDiscussionRoot = null;
    target.mDicussionEdit = null;
    target.mDiscussionCommit = null;
    target.view = null;
  }
}
