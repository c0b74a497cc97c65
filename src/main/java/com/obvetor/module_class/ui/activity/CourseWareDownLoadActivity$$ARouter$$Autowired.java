package com.obvetor.module_class.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvetor.library_base.common.bean.CourseWare;

/**
 * Copies the "courseWare" serializable extra into the bean field of CourseWareDownLoadActivity.
 */
public class CourseWareDownLoadActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CourseWareDownLoadActivity substitute = (CourseWareDownLoadActivity)target;
    // A missing extra leaves bean null. An extra of another type makes the cast throw
    // ClassCastException.
    substitute.bean = (CourseWare.ListBean)substitute.getIntent().getSerializableExtra("courseWare");
  }
}
