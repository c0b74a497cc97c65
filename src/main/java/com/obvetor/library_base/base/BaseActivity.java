package com.obvetor.library_base.base;

import com.obvetor.base.app.AbsBaseActivity;

/**
 * 无标题栏页面的基类：setContentViewId 给出布局，initUI / initData 初始化。
 */
public abstract class BaseActivity extends AbsBaseActivity {
}
