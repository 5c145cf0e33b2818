/*
 * Fills GetSMSCodeActivity's phoneNum and secret from the starting intent's string extras of the
 * same names. The activity calls this through ARouter.inject in onCreate.
 */
package com.selnenex.brarovex.ui.login;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GetSMSCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GetSMSCodeActivity substitute = (GetSMSCodeActivity)target;
    // A missing extra leaves the field null.
    substitute.phoneNum = substitute.getIntent().getStringExtra("phoneNum");
    substitute.secret = substitute.getIntent().getStringExtra("secret");
  }
}
