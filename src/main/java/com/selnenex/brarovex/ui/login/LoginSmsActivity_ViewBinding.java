/*
 * Binds LoginSmsActivity's view fields by id to views under a root view, and clears them again on
 * unbind. Binding must happen after the layout is set, since each lookup needs the view to exist
 * with the stated type. The activity then uses the fields until unbind nulls them all.
 */
package com.selnenex.brarovex.ui.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenex.brarovex.R;

public class LoginSmsActivity_ViewBinding implements Unbinder {
  private LoginSmsActivity target;

  public LoginSmsActivity_ViewBinding(LoginSmsActivity target) {
    // Without an explicit root, the window's decor view is searched, which contains the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  public LoginSmsActivity_ViewBinding(LoginSmsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name is used in that error.
    target.mEtInputPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_input_phone_num, "field 'mEtInputPhoneNum'", AppCompatEditText.class);
    target.mTvGetSmsCode = Utils.findRequiredViewAsType(source, R.id.tv_get_sms_code, "field 'mTvGetSmsCode'", AppCompatTextView.class);
    target.mLoginSmsClose = Utils.findRequiredViewAsType(source, R.id.iv_login_sms_close, "field 'mLoginSmsClose'", ImageView.class);
    target.tvLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_login_title, "field 'tvLoginTitle'", AppCompatTextView.class);
    target.tvLoginDesc = Utils.findRequiredViewAsType(source, R.id.tv_login_desc, "field 'tvLoginDesc'", AppCompatTextView.class);
    target.llWx = Utils.findRequiredViewAsType(source, R.id.ll_wx, "field 'llWx'", LinearLayout.class);
    target.tvLoginAgreement = Utils.findRequiredViewAsType(source, R.id.tv_login_agreement, "field 'tvLoginAgreement'", AppCompatTextView.class);
    target.ivLoginWx = Utils.findRequiredViewAsType(source, R.id.iv_login_wx, "field 'ivLoginWx'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginSmsActivity target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is released before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.mEtInputPhoneNum = null;
    target.mTvGetSmsCode = null;
    target.mLoginSmsClose = null;
    target.tvLoginTitle = null;
    target.tvLoginDesc = null;
    target.llWx = null;
    target.tvLoginAgreement = null;
    target.ivLoginWx = null;
  }
}
