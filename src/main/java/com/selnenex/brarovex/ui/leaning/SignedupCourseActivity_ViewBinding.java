/*
 * Connects the refresh layout, toolbar and course list of a SignedupCourseActivity to its fields
 * and clears them again. Each view is found by id under the given root, the decor view by default,
 * and must have the field's type. unbind nulls the three fields and throws if the binding was
 * already cleared.
 */
package com.selnenex.brarovex.ui.leaning;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnenex.brarovex.R;
import com.brarovex.library.weights.MyToolbar;

public class SignedupCourseActivity_ViewBinding implements Unbinder {
  private SignedupCourseActivity target;

  public SignedupCourseActivity_ViewBinding(SignedupCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignedupCourseActivity_ViewBinding(SignedupCourseActivity target, View source) {
    this.target = target;

    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.singedup_refresh, "field 'mRefresh'", TwinklingRefreshLayout.class);
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'myToolbar'", MyToolbar.class);
    target.mRvSingedup = Utils.findRequiredViewAsType(source, R.id.rv_singedup, "field 'mRvSingedup'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SignedupCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before the fields are cleared makes the binding single-use.
    this.target = null;

    target.mRefresh = null;
    target.myToolbar = null;
    target.mRvSingedup = null;
  }
}
