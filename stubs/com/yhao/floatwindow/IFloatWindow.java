// Stand-in for FloatWindow: one float window, a container added to the WindowManager and shown or
// hidden as activities come to the front, written from the app's calls; not the vendor's code.
package com.yhao.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Arrays;

/**
 * Wraps the builder's view in a root container that is added to the WindowManager on first show,
 * then shows or hides it as activities resume, following the builder's activity filter. When the
 * last resumed activity stops and desktop showing is off, it hides and reports a return to the
 * desktop. The showing flag makes show and hide no-ops when repeated, and dismiss unregisters the
 * lifecycle callbacks and removes the view. Move types 2 and 3 let a drag past the touch slop move
 * the window, and type 3 snaps it to the nearer side edge on release.
 */
public class IFloatWindow {

    private final FloatWindow.Builder b;
    private final WindowManager wm;
    private final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    private final Root root;
    private final Application app;
    private final Application.ActivityLifecycleCallbacks callbacks;
    private boolean added;
    private boolean showing;
    // 最近回到前台的 Activity；它停止时说明应用退到了后台
    private Activity lastResumed;

    IFloatWindow(FloatWindow.Builder builder) {
        b = builder;
        Context context = builder.context;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        lp.format = PixelFormat.RGBA_8888;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.width = builder.width;
        lp.height = builder.height;
        lp.x = builder.x;
        lp.y = builder.y;
        root = new Root(context);
        root.addView(builder.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        app = (Application) context.getApplicationContext();
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                lastResumed = activity;
                if (allowedOn(activity)) {
                    show();
                } else {
                    hide();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity == lastResumed && !b.desktopShow) {
                    hide();
                    if (b.viewStateListener != null) {
                        b.viewStateListener.onBackToDesktop();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == lastResumed) {
                    lastResumed = null;
                }
            }
        };
        app.registerActivityLifecycleCallbacks(callbacks);
    }

    private boolean allowedOn(Activity activity) {
        if (b.filterActivities == null) {
            return true;
        }
        return Arrays.asList(b.filterActivities).contains(activity.getClass()) == b.filterShow;
    }

    public void show() {
        if (showing) {
            return;
        }
        if (!added) {
            wm.addView(root, lp);
            added = true;
        }
        root.setVisibility(View.VISIBLE);
        showing = true;
        if (b.viewStateListener != null) {
            b.viewStateListener.onShow();
        }
    }

    public void hide() {
        if (!showing) {
            return;
        }
        root.setVisibility(View.GONE);
        showing = false;
        if (b.viewStateListener != null) {
            b.viewStateListener.onHide();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /** 把视图放进悬浮窗（铺满）。 */
    public void addView(View view) {
        root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void removeView(View view) {
        root.removeView(view);
    }

    void dismiss() {
        app.unregisterActivityLifecycleCallbacks(callbacks);
        if (added) {
            wm.removeView(root);
            added = false;
        }
        showing = false;
        if (b.viewStateListener != null) {
            b.viewStateListener.onDismiss();
        }
    }

    private void moveTo(int x, int y) {
        lp.x = x;
        lp.y = y;
        wm.updateViewLayout(root, lp);
        if (b.viewStateListener != null) {
            b.viewStateListener.onPositionUpdate(x, y);
        }
    }

    /** 窗口的根容器；移动方式 2、3 时拖过 touchSlop 即由它接管手势来移动窗口。 */
    private class Root extends FrameLayout {
        private final int touchSlop;
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        Root(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return b.moveType >= 2 && track(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            track(ev);
            return b.moveType >= 2;
        }

        private boolean track(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    startX = lp.x;
                    startY = lp.y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getRawX() - downX;
                    float dy = ev.getRawY() - downY;
                    if (!dragging && Math.abs(dx) + Math.abs(dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        moveTo(startX + (int) dx, startY + (int) dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && b.moveType == 3) {
                        // 贴到较近的左右边
                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                        // This stub jumps straight to the edge, unlike FloatWindow, which animates
                        // the snap and reports onMoveAnimStart and onMoveAnimEnd.
                        moveTo(lp.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth(), lp.y);
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
            return dragging;
        }
    }
}
