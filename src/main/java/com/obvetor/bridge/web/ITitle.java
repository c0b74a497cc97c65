package com.obvetor.bridge.web;

import android.view.View;

import androidx.annotation.ColorInt;

/**
 * Title bar contract for web pages. Colors are packed ARGB ints. Size setters take a TypedValue
 * unit and then the value, in the same order as TextView.setTextSize. Icon setters take drawable
 * resource IDs; WebTitleActivity hides the icon when the ID is 0 or less. setTitleContentView
 * replaces the center area.
 */
public interface ITitle {

    /**
     * 设置root layout的背景色
     */
    void setRootBgColor(@ColorInt int color);

    /**
     * 设置标题栏背景色
     */
    void setBarBgColor(@ColorInt int color);

    /**
     * 设置内容区域背景色
     */
    void setBodyBgColor(@ColorInt int color);

    /**
     * 设置标题
     */
    void setTitleText(final String resText);

    /**
     * 设置标题颜色
     */
    void setTitleColor(@ColorInt int color);

    /**
     * 设置title 文字颜色
     */
    void setTitleTextColor(@ColorInt int color);

    /**
     * 设置title 字体大小
     */
    void setTitleTextSize(int unit, float size);

    /**
     * 设置左边文字
     */
    void setLeftText(final String resText);

    /**
     * 设置左文字颜色
     */
    void setLeftTextColor(@ColorInt int color);

    /**
     * 设置左文字点击事件
     *
     * @param click 点击事件
     */
    void setLeftTextListener(View.OnClickListener click);

    /**
     * 设置左文字大小
     */
    void setLeftTextSize(int unit, int size);

    /**
     * 设置左边按钮图标
     */
    void setLeftIcon(final int resId);

    /**
     * 设置左边按钮图标点击事件
     *
     * @param click 点击事件
     */
    void setLeftIconListener(View.OnClickListener click);

    /**
     * 设置进度条
     */
    void setProgressBar(final int progress);

    /**
     * 设置左边第二个按钮图标
     */
    void setLeftIcon2(final int resId);

    /**
     * 设置左边第二个按钮图标点击事件
     *
     * @param click 点击事件
     */
    void setLeftIcon2Listener(View.OnClickListener click);

    /**
     * 设置标题栏visibility
     */
    void setTitleVisibility(final int visibility);

    /**
     * 获取title栏 visibility
     */
    int getTitleVisibility();

    /**
     * 设置自定义内容区域的view。
     * 1。可以通过inflate先获取，然后通过findViewById获取view再进行后续操作。
     * 2。可以通过xml自定义，具体xml是否全局可见，需注意
     */
    void setTitleContentView(View cmView);
}
