package com.obvetor.module_class.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies route extras into the fields of CourseWareActivity when ARouter.inject is called on it.
 */
public class CourseWareActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CourseWareActivity substitute = (CourseWareActivity)target;
    // sectionId stays null when the intent has no "sectionId" string extra, which makes initData
    // read "extra" instead.
    substitute.sectionId = substitute.getIntent().getStringExtra("sectionId");
  }
}
