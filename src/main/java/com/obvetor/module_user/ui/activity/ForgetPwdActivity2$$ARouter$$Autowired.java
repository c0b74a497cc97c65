package com.obvetor.module_user.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ForgetPwdActivity2$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ForgetPwdActivity2 substitute = (ForgetPwdActivity2)target;
    // Plain string extras. A missing key leaves the field null and overwrites any earlier value.
    substitute.account = substitute.getIntent().getStringExtra("account");
    substitute.smsCode = substitute.getIntent().getStringExtra("smsCode");
  }
}
