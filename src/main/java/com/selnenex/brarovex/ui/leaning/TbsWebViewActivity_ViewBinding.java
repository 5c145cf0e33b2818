/*
 * Butter Knife binder for TbsWebViewActivity. The constructor looks up the toolbar, the TBSWebView
 * and the root RelativeLayout by id, checks their types and assigns them to the activity's fields.
 * unbind nulls those fields and drops the activity reference, so it can run only once.
 */
package com.selnenex.brarovex.ui.leaning;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenex.brarovex.R;
import com.brarovex.library.weights.MyToolbar;
import com.brarovex.library.weights.TBSWebView;

public class TbsWebViewActivity_ViewBinding implements Unbinder {
  private TbsWebViewActivity target;

  public TbsWebViewActivity_ViewBinding(TbsWebViewActivity target) {
    // With no view given, lookups search the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TbsWebViewActivity_ViewBinding(TbsWebViewActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.mTbsWebView = Utils.findRequiredViewAsType(source, R.id.tbsWebView, "field 'mTbsWebView'", TBSWebView.class);
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TbsWebViewActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mTbsWebView = null;
    target.rl_root = null;
  }
}
