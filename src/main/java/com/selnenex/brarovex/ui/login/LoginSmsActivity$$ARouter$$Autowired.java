/*
 * Fills LoginSmsActivity's routed fields from its launching Intent when ARouter injects the
 * activity.
 */
package com.selnenex.brarovex.ui.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginSmsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginSmsActivity substitute = (LoginSmsActivity)target;
    substitute.secret = substitute.getIntent().getStringExtra("secret");
    // The field's current value, false on a new activity, is the default when the extra is absent;
    // secret simply becomes null in that case.
    substitute.isShowWxLogin = substitute.getIntent().getBooleanExtra("isShowWxLogin", substitute.isShowWxLogin);
  }
}
