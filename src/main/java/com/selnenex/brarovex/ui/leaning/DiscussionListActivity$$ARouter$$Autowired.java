/*
 * Copies the "lessonUid" string extra from the activity's launching Intent into its lessonUid
 * field, and fetches the router's serialization service first.
 */
package com.selnenex.brarovex.ui.leaning;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DiscussionListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DiscussionListActivity substitute = (DiscussionListActivity)target;
    // A missing extra leaves lessonUid null, and that null is then sent with every request the
    // activity makes.
    substitute.lessonUid = substitute.getIntent().getStringExtra("lessonUid");
  }
}
