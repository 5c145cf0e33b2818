/*
 * Butter Knife binder for MainActivity. The constructor finds main_easybar in the given view, or
 * in the window's decor view, and stores it in mMainEasybar. unbind clears that field and the
 * target, and a second unbind throws IllegalStateException.
 */
package com.selnenex.brarovex.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.next.easynavigation.view.EasyNavigationBar;
import com.selnenex.brarovex.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is absent or is not an EasyNavigationBar.
    target.mMainEasybar = Utils.findRequiredViewAsType(source, R.id.main_easybar, "field 'mMainEasybar'", EasyNavigationBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainEasybar = null;
  }
}
