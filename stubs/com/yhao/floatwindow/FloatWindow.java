// Stand-in for FloatWindow: builds a view into a window over the app's activities (kept by tag),
// written from the app's calls; not the vendor's code.
package com.yhao.floatwindow;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FloatWindow {

    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, IFloatWindow> windows = new HashMap<>();

    public static Builder with(Context applicationContext) {
        return new Builder(applicationContext);
    }

    public static IFloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static IFloatWindow get(String tag) {
        return windows.get(tag);
    }

    public static void destroy(String tag) {
        IFloatWindow window = windows.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    public static class Builder {
        final Context context;
        View view;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int x;
        int y;
        boolean desktopShow = true;
        // 0 固定，1 不可拖动，2 随手拖动，3 拖动后贴左右边
        int moveType = 3;
        boolean filterShow = true;
        Class<?>[] filterActivities;
        ViewStateListener viewStateListener;
        PermissionListener permissionListener;
        String tag = DEFAULT_TAG;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        /** screenType 0 按屏宽、1 按屏高的比例。 */
        public Builder setX(int screenType, float ratio) {
            this.x = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            this.y = (int) (screenSize(screenType) * ratio);
            return this;
        }

        /** false：应用退到后台时隐藏。 */
        public Builder setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public Builder setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /** show 为 true 时只在这些 Activity 上显示，为 false 时在这些 Activity 上隐藏。 */
        public Builder setFilter(boolean show, Class<?>... activities) {
            this.filterShow = show;
            this.filterActivities = activities;
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** 有悬浮窗权限才建窗；窗口在过滤允许的 Activity 回到前台时显示。 */
        public void build() {
            if (!Settings.canDrawOverlays(context)) {
                if (permissionListener != null) {
                    permissionListener.onFail();
                }
                return;
            }
            // A second build with a tag already in use silently replaces the stored window here,
            // and a missing view is not checked, whereas the FloatWindow library throws an
            // IllegalArgumentException in both cases.
            windows.put(tag, new IFloatWindow(this));
            if (permissionListener != null) {
                permissionListener.onSuccess();
            }
        }

        private int screenSize(int screenType) {
            return screenType == 0 ? context.getResources().getDisplayMetrics().widthPixels
                    : context.getResources().getDisplayMetrics().heightPixels;
        }
    }
}
