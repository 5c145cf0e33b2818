/*
 * Copies the routed intent extras courseUid, lessonUid and position into a StepActivity's fields
 * when ARouter injects it, as StepActivity.onCreate requests.
 */
package com.selnenex.brarovex.ui.leaning;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class StepActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    StepActivity substitute = (StepActivity)target;
    substitute.courseUid = substitute.getIntent().getStringExtra("courseUid");
    substitute.lessonUid = substitute.getIntent().getStringExtra("lessonUid");
    // The field itself is the default, so a missing position extra leaves it at its current value,
    // 0 unless set earlier.
    substitute.position = substitute.getIntent().getIntExtra("position", substitute.position);
  }
}
