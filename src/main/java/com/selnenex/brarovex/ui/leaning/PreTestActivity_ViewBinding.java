/*
 * Connects six views of a PreTestActivity to its fields and later releases them. Each view is
 * looked up by id under one root view and cast to its field's type. A missing view or a wrong type
 * stops binding with an error that names the field. unbind nulls the same six fields and works
 * once per binding.
 */
package com.selnenex.brarovex.ui.leaning;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.R;
import com.brarovex.library.weights.MyToolbar;

public class PreTestActivity_ViewBinding implements Unbinder {
  private PreTestActivity target;

  public PreTestActivity_ViewBinding(PreTestActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public PreTestActivity_ViewBinding(PreTestActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mSingleChoiceCount = Utils.findRequiredViewAsType(source, R.id.pre_test_single_choice_count, "field 'mSingleChoiceCount'", AppCompatTextView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.pre_test_refresh, "field 'mRefresh'", SmartRefreshLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.pre_test_single_choice_viewpager, "field 'mViewpager'", ViewPager.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.pre_test_next, "field 'mNext'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    PreTestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of quietly nulling the fields
    // again.
    this.target = null;

    target.toolbar = null;
    target.mProgressBar = null;
    target.mSingleChoiceCount = null;
    target.mRefresh = null;
    target.mViewpager = null;
    target.mNext = null;
  }
}
