/*
 * Binds the eight views of PreparationBeforeClassFragment from an inflated root into its fields,
 * and clears those fields again on unbind.
 */
package com.selnenex.brarovex.ui.leaning.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lihang.ShadowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.R;

public class PreparationBeforeClassFragment_ViewBinding implements Unbinder {
  private PreparationBeforeClassFragment target;

  /**
   * Each lookup fails with an exception if the id is missing or the view has another type, so the
   * fragment's layout must contain all eight views.
   */
  public PreparationBeforeClassFragment_ViewBinding(PreparationBeforeClassFragment target,
      View source) {
    this.target = target;

    target.mRootview = Utils.findRequiredViewAsType(source, R.id.mRootview, "field 'mRootview'", SmartRefreshLayout.class);
    target.mTvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'mTvCopy'", AppCompatTextView.class);
    target.mCdLogistics = Utils.findRequiredViewAsType(source, R.id.cd_logistics, "field 'mCdLogistics'", ShadowLayout.class);
    target.mIvBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'mIvBanner'", ImageView.class);
    target.mCdTeacInfo = Utils.findRequiredViewAsType(source, R.id.cd_teac_info, "field 'mCdTeacInfo'", ShadowLayout.class);
    target.mTvTeacTitle = Utils.findRequiredViewAsType(source, R.id.tv_teac_title, "field 'mTvTeacTitle'", AppCompatTextView.class);
    target.mTvTeacWxNum = Utils.findRequiredViewAsType(source, R.id.tv_teac_wx_num, "field 'mTvTeacWxNum'", AppCompatTextView.class);
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", ImageView.class);
  }

  @Override
  public void unbind() {
    PreparationBeforeClassFragment target = this.target;
    // A second unbind call throws, because the first one cleared `target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so any later call reaches the check above.
    this.target = null;

    target.mRootview = null;
    target.mTvCopy = null;
    target.mCdLogistics = null;
    target.mIvBanner = null;
    target.mCdTeacInfo = null;
    target.mTvTeacTitle = null;
    target.mTvTeacWxNum = null;
    target.mIvHead = null;
  }
}
