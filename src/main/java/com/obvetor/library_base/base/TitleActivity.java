/*
 * Makes the status bar translucent and styles the whole title page white, with a back icon that
 * finishes the activity.
 */
package com.obvetor.library_base.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.obvetor.base.R;
import com.obvetor.base.app.AbsTitleActivity;
import com.obvetor.base.utils.StatusBarUtil;

/**
 * 白色标题栏、左侧返回的页面基类：setBodyViewId 给出内容布局，initBodyUI 初始化。
 */
public abstract class TitleActivity extends AbsTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        // When the dark-icon call reports failure, the status bar gets a black tint at alpha 0x55
        // (about one third opaque) instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    public void updateTitleUI() {
        setRootBackgroundColor(Color.WHITE);
        setBodyBackgroundColor(Color.WHITE);
        setTitleBackground(Color.WHITE);
        setTitleTextColor(getResources().getColor(R.color.black_333333));
        // The icon comes from this module's resources, while the text color comes from the base
        // module's.
        setLeftIcon(com.obvetor.library_base.R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
