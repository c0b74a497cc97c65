/*
 * Gives every activity a fixed start-up sequence and shared helpers. onCreate runs beforeOnCreate,
 * then the framework setup, AppManager registration, a main-looper Handler and content inflation
 * from setContentViewId, then beforeInitUI, initUI and initData in that order. Toasts are posted
 * through that Handler. One reusable permission dialog and one reusable loading dialog are kept in
 * fields and dismissed in onDestroy. Touch dispatch hides the keyboard when a press lands outside
 * the focused EditText.
 */
package com.obvetor.base.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obvetor.base.R;
import com.obvetor.base.utils.DeviceUtil;
import com.obvetor.base.utils.KeyboradUtil;
import com.obvetor.base.utils.ViewFinder;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.base.utils.toast.ToastUtils;

/**
 * 基类
 *
 */
public abstract class AbsBaseActivity extends AppCompatActivity {

    /**
     * A subclass may assign this in beforeOnCreate, in which case onCreate skips inflating
     * setContentViewId and uses the given view as content.
     */
    protected View mRootLayout;
    protected String LOG_TAG = getClass().getSimpleName();
    private AlertDialog mPermissionDialog;
    /**
     * Bound to the main looper and forwards every message to onHandlerMessage; the toast helpers
     * post onto it, so they may be called from worker threads.
     */
    protected Handler mMainHandler;
    /**
     * Created only when a root view exists, so findView relies on a content layout having been
     * set.
     */
    protected ViewFinder mVFinder;
    private AlertDialog loadingDialog;


    /**
     * Runs before super.onCreate, so work that must precede the framework setup, such as choosing
     * a theme, belongs here.
     */
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        FLog.d(LOG_TAG + "--->onCreate()");

        // 将当前窗口加入到AppManager
        AppManager.getInstance().addActivity(this);
        mMainHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onHandlerMessage(msg);
            }
        };
        // Zero or a negative id means no layout; the id is read twice, so setContentViewId should
        // return the same value each time. Inflating with a null parent drops the root's
        // parent-dependent layout attributes.
        if (mRootLayout == null && setContentViewId() > 0) {
            mRootLayout = getLayoutInflater().inflate(setContentViewId(), null);
        }
        if (mRootLayout != null) {
            setContentView(mRootLayout);
            mVFinder = new ViewFinder(mRootLayout);
        }
        // Order matters: views are bound in initUI before initData fills them, and beforeInitUI
        // already sees the content view set.
        beforeInitUI(savedInstanceState);
        initUI();
        initData();
    }

    protected void beforeInitUI(Bundle savedInstanceState) {

    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 处理Handler消息
     *
     * @param msg 消息
     */
    protected void onHandlerMessage(Message msg) {

    }


    @Override
    protected void onStart() {
        super.onStart();
        FLog.d(LOG_TAG + "--->onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FLog.d(LOG_TAG + "--->onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FLog.d(LOG_TAG + "--->onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FLog.d(LOG_TAG + "--->onStop()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FLog.d(LOG_TAG + "--->onRestart()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FLog.d(LOG_TAG + "--->onDestroy()");
        // A dialog still showing is closed together with the activity, and the AppManager
        // registration from onCreate is then undone.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }
        AppManager.getInstance().removeActivity(this);
    }

    protected abstract int setContentViewId();

    protected  abstract void initUI();

    protected <T extends View> T findView(int resId){
        return mVFinder.findView(resId);
    }

    /**
     * 短时间显示Toast
     *
     * @param resId 信息的字符串Id
     */
    protected void showShortToast(final int resId) {
        // Posting rather than showing directly lets worker threads call this; even on the main
        // thread the toast appears on the next loop turn. The application context keeps the toast
        // independent of this activity.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortMsg(getApplicationContext(), resId);
            }
        });
    }


    /**
     * 短时间显示Toast
     *
     * @param msg 信息
     */
    protected void showShortToast(final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortMsg(getApplicationContext(), msg);
            }
        });
    }

    /**
     * 长时间显示Toast
     *
     * @param resId 信息的字符串Id
     */
    protected void showLongToast(final int resId) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLongMsg(getApplicationContext(), resId);
            }
        });
    }

    /**
     * 长时间显示Toast
     *
     * @param msg 信息
     */
    protected void showLongToast(final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLongMsg(getApplicationContext(), msg);
            }
        });
    }


    /**
     * 显示权限弹框
     *
     * @param title   权限弹框标题
     * @param message 权限弹框描述
     */
    protected void showPermissionDialog(String title, String message) {

        // Created once and reused; dimming is removed only at creation, while title, message and
        // both buttons are reset on every call, so the latest call's text wins.
        if (mPermissionDialog == null) {
            mPermissionDialog = (new AlertDialog.Builder(this).create());
            //去除背景变暗
            mPermissionDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            //设置背景变暗程度
            mPermissionDialog.getWindow().setDimAmount(0);
        }
        mPermissionDialog.setTitle(title);
        mPermissionDialog.setMessage(message);
        mPermissionDialog.setCanceledOnTouchOutside(false);
        mPermissionDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPermissionDialog.dismiss();
            }
        });
        // Opens the system app settings through DeviceUtil without dismissing, so the dialog stays
        // open behind.
        mPermissionDialog.setButton(DialogInterface.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceUtil.gotoSystemAppManage(getApplicationContext());
            }
        });
        mPermissionDialog.show();
    }

    /**
     * 显示默认文案的权限弹框
     */
    protected void showPermissionDialog() {
        // Fixed Chinese title and message used when the caller supplies none.
        String title = "权限申请";
        String message = "在设置-应用中开启相关的应用权限，以确保功能的正常使用。";
        showPermissionDialog(title, message);
    }

    protected void showLoadingDialog(String message) {
        // Reused like the permission dialog, but a fresh content view is inflated on every call
        // and swapped in with setView, so repeated calls only change the message.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).create();
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.common_loading, null);
        TextView tv = view.findViewById(R.id.tv_loading);
        tv.setText(message);
        loadingDialog.setView(view);
        loadingDialog.show();

    }

    protected void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 点击空白区域隐藏输入法键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press is checked; the keyboard is hidden before the event is passed on, so the
        // touched view still receives it normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                KeyboradUtil.HideKeyboard(v);
            }
            return super.dispatchTouchEvent(ev);
        }

        // Every other action goes to the window and then onTouchEvent, the same path the
        // framework's default dispatch takes.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判断是否需要隐藏输入法键盘
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts; with no focus or another view focused the keyboard
        // stays. Bounds are its window location plus size, compared strictly, so a touch on the
        // edge counts as outside. Example: at (100, 200) sized 300 by 80 it spans x 100 to 400 and
        // y 200 to 280; a press at (250, 240) returns false, one at (250, 300) returns true.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
