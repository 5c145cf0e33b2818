/*
 * Copies the "title" and "filePath" string extras of the launching intent into a
 * TbsWebViewActivity's fields when ARouter injects it; the SerializationService it fetches is
 * stored but not used here.
 */
package com.selnenex.brarovex.ui.leaning;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TbsWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TbsWebViewActivity substitute = (TbsWebViewActivity)target;
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.filePath = substitute.getIntent().getStringExtra("filePath");
  }
}
