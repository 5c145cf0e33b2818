/*
 * Fills the orderUid field of a RecruitmentActivity from the launch intent's "orderUid" string
 * extra, leaving it null when that extra is absent. inject has to run before the activity reads
 * the field.
 */
package com.selnenex.brarovex.ui.leaning;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RecruitmentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecruitmentActivity substitute = (RecruitmentActivity)target;
    substitute.orderUid = substitute.getIntent().getStringExtra("orderUid");
  }
}
