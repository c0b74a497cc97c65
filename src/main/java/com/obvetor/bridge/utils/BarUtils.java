/*
 * Stateless status bar helpers for the web container. One reads the bar's height in dp for the
 * page. One switches the window to an immersive mode with a chosen bar color and text shade. One
 * makes the layout root pad itself below the bar.
 */
package com.obvetor.bridge.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class BarUtils {

    /**
     * 状态栏高度，单位 dp（页面按 CSS 像素使用）
     */
    public static float getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int px = id > 0 ? res.getDimensionPixelSize(id) : 0;
        // Converts pixels to dp. For example, 72 px at a density of 3.0 gives 24.0. If the
        // resource is missing, the result is 0.
        return px / res.getDisplayMetrics().density;
    }

    /**
     * 沉浸式：内容延伸到状态栏下
     *
     * @param darkText       状态栏文字是否深色
     * @param statusBarColor 状态栏颜色
     */
    public static void immersionFull(Activity activity, boolean darkText, int statusBarColor) {
        // Below Lollipop, the bar color cannot be set, so nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The value is assigned rather than ORed, so any system UI flags that were already set on
        // the decor view are replaced.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // LIGHT_STATUS_BAR, which gives dark text, exists only from Android M on. Earlier versions
        // keep light text even when darkText is true.
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        // The color is applied even when the content is laid out under the bar, so a
        // non-transparent color shows behind the top of the page.
        window.setStatusBarColor(statusBarColor);
    }

    /**
     * 根布局为状态栏留出位置，内容不画进状态栏
     */
    public static void setRootClipToPadding(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        if (root instanceof ViewGroup) {
            // With fitsSystemWindows set, the root takes the status bar inset as padding, which
            // keeps its content below the bar.
            root.setFitsSystemWindows(true);
            ((ViewGroup) root).setClipToPadding(true);
        }
    }
}
