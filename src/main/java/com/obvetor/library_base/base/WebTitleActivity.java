/*
 * Adds status bar styling and a default white title bar with a back button to the title activity.
 * After the superclass onCreate, it makes the status bar translucent and asks for dark status bar
 * content. updateTitleUI applies white backgrounds, dark title text and a right text size of 14.
 */
package com.obvetor.library_base.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.obvetor.base.R;
import com.obvetor.base.utils.StatusBarUtil;

/**
 * 抽象带有标题的Activity
 *
 */
public abstract class WebTitleActivity extends AbsWebTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色
        StatusBarUtil.setTranslucentStatus(this);
        boolean isToDark = StatusBarUtil.setStatusBarDarkTheme(this, true);
        // When dark status bar content cannot be set, it falls back to a semi-transparent black
        // bar colour with alpha 0x55.
        if (!isToDark) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }


    @Override
    public void updateTitleUI() {
        setRootBackgroundColor(Color.WHITE);
        setBodyBackgroundColor(Color.WHITE);
        setTitleBackground(Color.WHITE);
        setTitleTextColor(getResources().getColor(R.color.black_333333));
        // The null listener is replaced on the next line by one that finishes the activity.
        setLeftIcon(com.obvetor.library_base.R.drawable.icon_back, null);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setRightTextSize(14);
    }
}
