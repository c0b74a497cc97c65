/*
 * ConstraintLayout with no added behaviour and only the XML constructor, so it must be inflated
 * from a layout.
 */
package com.obvetor.library_base.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 播放器的视频区域：手势（拖动进度、调亮度、显示工具栏）由页面设置的 OnTouchListener 处理。
 */
public class MyConstraintLayout extends ConstraintLayout {

    public MyConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
