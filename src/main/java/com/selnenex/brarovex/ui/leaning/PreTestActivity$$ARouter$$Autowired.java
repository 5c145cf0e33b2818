/*
 * Copies the launch intent's string extras courseUid, lessonUid and title into PreTestActivity's
 * autowired fields when ARouter injects it; any extra that is absent becomes null.
 */
package com.selnenex.brarovex.ui.leaning;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PreTestActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PreTestActivity substitute = (PreTestActivity)target;
    substitute.courseUid = substitute.getIntent().getStringExtra("courseUid");
    substitute.lessonUid = substitute.getIntent().getStringExtra("lessonUid");
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
