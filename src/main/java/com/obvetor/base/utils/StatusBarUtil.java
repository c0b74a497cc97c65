/*
 * Stateless helpers that change an Activity's window and root view. They make the status bar
 * transparent under the content, set its color, switch its icons between dark and light, and set
 * padding behavior on the root of the layout. Each helper checks the API level where the framework
 * call needs it. The root-view helpers act only after setContentView has added a layout.
 */
package com.obvetor.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：透明状态栏、状态栏颜色、深色图标。
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * android.R.id.content is the frame setContentView inflates into, so its first child is the
     * layout root. The result is null before any layout is set.
     */
    private static View contentRoot(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    /**
     * 内容延伸到状态栏下，状态栏透明
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_TRANSLUCENT_STATUS would draw a tinted scrim over the bar. Clearing it and
            // letting the window draw bar backgrounds lets the transparent color below show
            // through.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The layout flags are ORed into the existing visibility, so the content goes under
            // the status bar without losing flags that are already set.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Before Lollipop, a translucent bar is the only option, and its color cannot be set.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Below Lollipop, nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * @param dark true 深色图标，false 浅色图标
     * @return 系统支持（6.0 起）时为 true
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Only the LIGHT_STATUS_BAR bit is changed, so other system UI flags keep their values.
        // With that bit set, the bar draws dark icons.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /**
     * 根布局是否为状态栏留出位置
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        View root = contentRoot(activity);
        if (root != null) {
            // With true, the root is padded by the status bar inset, so its content sits below the
            // bar.
            root.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * 根布局的内容可以画进它的内边距（状态栏区域）
     */
    public static void setRootClipToPadding(Activity activity) {
        View root = contentRoot(activity);
        // Does nothing when there is no layout root or when the root is not a ViewGroup.
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).setClipToPadding(true);
        }
    }
}
