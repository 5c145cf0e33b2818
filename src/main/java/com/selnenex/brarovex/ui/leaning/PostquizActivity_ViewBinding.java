/*
 * Finds the activity's six bound views by id in a root view, stores each in its field, and clears
 * them again on unbind. Each lookup demands that the view exists with the stated type. The target
 * reference is dropped on unbind, so a second unbind throws instead of clearing twice.
 */
package com.selnenex.brarovex.ui.leaning;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnenex.brarovex.R;
import com.brarovex.library.weights.MyToolbar;

public class PostquizActivity_ViewBinding implements Unbinder {
  private PostquizActivity target;

  @UiThread
  public PostquizActivity_ViewBinding(PostquizActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's whole layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostquizActivity_ViewBinding(PostquizActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name goes into that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mSingleChoiceCount = Utils.findRequiredViewAsType(source, R.id.pre_test_single_choice_count, "field 'mSingleChoiceCount'", AppCompatTextView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.pre_test_refresh, "field 'mRefresh'", SmartRefreshLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.pre_test_single_choice_viewpager, "field 'mViewpager'", ViewPager.class);
    target.mNext = Utils.findRequiredViewAsType(source, R.id.pre_test_next, "field 'mNext'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostquizActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mProgressBar = null;
    target.mSingleChoiceCount = null;
    target.mRefresh = null;
    target.mViewpager = null;
    target.mNext = null;
  }
}
