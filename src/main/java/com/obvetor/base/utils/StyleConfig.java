/*
 * Sets window style flags on an Activity. The only one so far hides the status bar for full
 * screen.
 */
package com.obvetor.base.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 窗口样式
 */
public class StyleConfig {

    private StyleConfig() {
    }

    /**
     * 全屏，不显示状态栏
     */
    public static void fullScreen(Activity activity) {
        // The second argument is the mask, so only the fullscreen bit changes and the other window
        // flags are left as they are.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
