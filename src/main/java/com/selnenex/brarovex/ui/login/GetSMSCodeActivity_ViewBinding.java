/*
 * Binds the four views of GetSMSCodeActivity into its fields, and clears those fields on unbind.
 */
package com.selnenex.brarovex.ui.login;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnenex.brarovex.R;
import com.brarovex.library.weights.VerificationCodeInput;

public class GetSMSCodeActivity_ViewBinding implements Unbinder {
  private GetSMSCodeActivity target;

  public GetSMSCodeActivity_ViewBinding(GetSMSCodeActivity target) {
    // Uses the window's decor view as the root, so the views are found anywhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public GetSMSCodeActivity_ViewBinding(GetSMSCodeActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws an exception here.
    target.mGetSmsCodeClose = Utils.findRequiredViewAsType(source, R.id.iv_get_sms_code_close, "field 'mGetSmsCodeClose'", ImageView.class);
    target.mTVGetSmsCodeDesc = Utils.findRequiredViewAsType(source, R.id.tv_get_sms_code_desc, "field 'mTVGetSmsCodeDesc'", AppCompatTextView.class);
    target.mRegain = Utils.findRequiredViewAsType(source, R.id.tv_regain, "field 'mRegain'", AppCompatTextView.class);
    target.mEdSmsCode = Utils.findRequiredViewAsType(source, R.id.ed_sms_code, "field 'mEdSmsCode'", VerificationCodeInput.class);
  }

  @Override
  public void unbind() {
    GetSMSCodeActivity target = this.target;
    // Unbinding twice throws, because `target` is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGetSmsCodeClose = null;
    target.mTVGetSmsCodeDesc = null;
    target.mRegain = null;
    target.mEdSmsCode = null;
  }
}
