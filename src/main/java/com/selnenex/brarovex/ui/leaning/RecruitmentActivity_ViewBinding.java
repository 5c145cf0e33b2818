/*
 * Connects the toolbar, refresh layout, query link and list of a RecruitmentActivity to its
 * fields, and releases them in unbind. Lookups run under the window's decor view unless another
 * root is given. A missing id or a mismatched type fails at once with a message naming the field.
 */
package com.selnenex.brarovex.ui.leaning;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.R;
import com.brarovex.library.weights.MyToolbar;

public class RecruitmentActivity_ViewBinding implements Unbinder {
  private RecruitmentActivity target;

  public RecruitmentActivity_ViewBinding(RecruitmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecruitmentActivity_ViewBinding(RecruitmentActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'mSmartRefresh'", SmartRefreshLayout.class);
    target.mTvHowToQuery = Utils.findRequiredViewAsType(source, R.id.tv_how_to_query, "field 'mTvHowToQuery'", AppCompatTextView.class);
    target.mRvRecruitment = Utils.findRequiredViewAsType(source, R.id.rvRecruitment, "field 'mRvRecruitment'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RecruitmentActivity target = this.target;
    // target is the only state; once it is null the binding is spent, so a second unbind throws
    // instead of touching the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mSmartRefresh = null;
    target.mTvHowToQuery = null;
    target.mRvRecruitment = null;
  }
}
