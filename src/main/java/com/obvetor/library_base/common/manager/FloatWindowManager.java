/*
 * Shows a floating teacher icon over chosen app screens once the overlay permission is granted.
 * initFloatingWindow asks for the permission through AnyPermission. If it is missing, a dialog
 * lets the user go on to the system request or cancel. On success, showFloatView builds the
 * default FloatWindow on the first call and only reshows it on later calls. Tapping the icon posts
 * a FloatingViewEvent tagged with the top activity.
 */
package com.obvetor.library_base.common.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.eventbus.FloatingViewEvent;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;
import com.obvetor.library_base.common.widget.webview.BaseWebViewActivity;
import com.obvetor.library_base.ui.activity.MainActivity;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import per.goweii.anypermission.AnyPermission;
import per.goweii.anypermission.OnPermissionProcess;
import per.goweii.anypermission.RequestListener;

public class FloatWindowManager {

    private static FloatWindowManager instance = null;

    /**
     * Creates the shared instance on the first call and returns it on every later call.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void initFloatingWindow(Context context){
        AnyPermission.with(context)
                .overlay()
                .onWithoutPermission(new OnPermissionProcess<Void>() {
                    @Override
                    public void process(@NonNull Void target, @NonNull OnPermissionProcess.Processor processor) {
                        CommonAlertDialog alertDialog = new CommonAlertDialog(context,"开启悬浮窗权限可以体验更多功能",false,false,"取消","开启");
                        alertDialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                            @Override
                            public void onCancel(View view) {
                                alertDialog.dismiss();
                                processor.cancel();
                            }

                            @Override
                            public void onComfirm(View view) {
                                alertDialog.dismiss();
                                processor.next();
                            }
                        });
                        alertDialog.show();
                    }
                }).start(new RequestListener() {
            @Override
            public void onSuccess() {
                showFloatView(context);
            }

            @Override
            public void onFailed() {

            }
        });
    }
    private void showFloatView(Context context) {
        // A null default window means none has been built yet. Once built, later calls only call
        // show() when the window is hidden.
        if (FloatWindow.get() == null) {
            // The view and window use the application context rather than the passed context.
            ImageView imageView = new ImageView(context.getApplicationContext());
            imageView.setImageResource(R.drawable.icon_floating_teacher);
            // positions are fractions of screen width (0) and height (1)
            FloatWindow
                    .with(context.getApplicationContext())
                    .setView(imageView)
                    .setWidth(150)
                    .setHeight(150)
                    .setX(0, 0.85f)
                    .setY(1, 0.75f)
                    .setDesktopShow(false)
                    .setFilter(true, MainActivity.class, BaseWebViewActivity.class)
                    .setViewStateListener(viewStateListener)
                    .setPermissionListener(permissionListener)
                    .build();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The top activity's toString is the RxBus tag, so only the subscriber
                    // registered under that activity's string handles the click.
                    Activity activity = ActivityUtils.getTopActivity();
                    String activityStr = activity.toString();
                    FloatingViewEvent floatingViewEvent = new FloatingViewEvent(activityStr);
                    RxBus.getDefault().post(floatingViewEvent,activityStr);
                }
            });
        } else {
            if (!FloatWindow.get().isShowing()) {
                FloatWindow.get().show();
            }
        }
    }

    /**
     * Only show, hide and dismiss are logged; position and animation callbacks do nothing.
     */
    ViewStateListener viewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {

        }

        @Override
        public void onShow() {
            FLog.d("onShow");
        }

        @Override
        public void onHide() {
            FLog.d("onHide");
        }

        @Override
        public void onDismiss() {
            FLog.d("onDismiss");
        }

        @Override
        public void onMoveAnimStart() {

        }

        @Override
        public void onMoveAnimEnd() {

        }

        @Override
        public void onBackToDesktop() {

        }
    };


    /**
     * Called by FloatWindow about its own permission check. Failure asks the user by toast to
     * enable the overlay permission in settings.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {
            FLog.i("window");
        }

        @Override
        public void onFail() {
            ToastUtils.showLong("请在设置中开启悬浮窗权限体验更多功能...");
        }
    };
}
