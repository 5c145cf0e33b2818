/*
 * Copies the "courseUid", "lessonUid" and "title" string extras of the launching intent into a
 * VideoActivity when ARouter injects it; the SerializationService it fetches is stored but unused
 * here.
 */
package com.selnenex.brarovex.ui.leaning;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoActivity substitute = (VideoActivity)target;
    substitute.courseUid = substitute.getIntent().getStringExtra("courseUid");
    substitute.lessonUid = substitute.getIntent().getStringExtra("lessonUid");
    substitute.title = substitute.getIntent().getStringExtra("title");
  }
}
