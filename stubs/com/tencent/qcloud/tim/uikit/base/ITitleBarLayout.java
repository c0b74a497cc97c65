// Stand-in for Tencent TUIKit: title bar positions, written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.base;

public interface ITitleBarLayout {
    enum POSITION {
        LEFT, MIDDLE, RIGHT
    }
}
