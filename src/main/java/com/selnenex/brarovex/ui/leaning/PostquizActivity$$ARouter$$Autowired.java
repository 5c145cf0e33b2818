/*
 * Copies the launch intent's extras into PostquizActivity's autowired fields when ARouter injects
 * it. The two uids are read as strings. stepSize and hasFeedback pass their current field values
 * as defaults, so a missing extra leaves them unchanged (0 and false unless set earlier).
 */
package com.selnenex.brarovex.ui.leaning;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PostquizActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PostquizActivity substitute = (PostquizActivity)target;
    // getStringExtra gives null for an absent extra, so courseUid and lessonUid are null when the
    // caller did not pass them.
    substitute.courseUid = substitute.getIntent().getStringExtra("courseUid");
    substitute.lessonUid = substitute.getIntent().getStringExtra("lessonUid");
    substitute.stepSize = substitute.getIntent().getIntExtra("stepSize", substitute.stepSize);
    substitute.hasFeedback = substitute.getIntent().getBooleanExtra("hasFeedback", substitute.hasFeedback);
  }
}
