// Stand-in for SmartRefreshLayout 1.x: the radar refresh header as a plain view, written from the
// app's calls; not the vendor's code.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.View;

public class BezierRadarHeader extends View {

    public BezierRadarHeader(Context context) {
        super(context);
    }

    // 本替身的头部不随横向拖动变化，仅保持链式调用
    public BezierRadarHeader setEnableHorizontalDrag(boolean enable) {
        return this;
    }
}
