/*
 * Plain mutable holder of default title-bar and page styling, exposed as public fields: icon
 * resource ids, ARGB colours, text sizes and status-bar settings.
 */
package com.obvetor.bridge.config;

import android.graphics.Color;

import com.pellator.bridge.R;

public class TitleConfig {
    public int leftIconResId = R.drawable.go_back;
    public int leftTextColor = 0xff333333;
    public int leftTextSize = 16;

    public int leftIcon2ResId = R.drawable.go_finish;

    public int titleTextColor = 0xff333333;
    public int titleTextSize = 16;

    public int titleBackgroundColor = 0xffffffff;
    /**
     * The alpha byte is zero, so the body background is fully transparent by default.
     */
    public int bodyBackgroundColor = 0x00ffffff;
    public int statusBarColor = Color.TRANSPARENT;
    public StatusBarTextColor statusBarTextColor = StatusBarTextColor.LIGHT;

    public String leftText;

    public int rightTextColor = 0xff333333;
    public int rightTextSize = 12;

    //状态栏字体颜色：黑色/白色
    public static enum StatusBarTextColor {
        LIGHT,
        DARK
    }
}
