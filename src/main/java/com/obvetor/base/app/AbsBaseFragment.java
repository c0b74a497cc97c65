/*
 * Provides a fragment base that caches its root view: onCreateView inflates setRootLayoutId once,
 * runs initUI and initData only on that first inflation, and on later calls detaches the cached
 * view from its old parent before returning it again. A main-looper Handler created in onCreate
 * forwards messages to onHandlerMessage and carries the toast helpers. One loading dialog is
 * reused across calls, and the lifecycle callbacks only trace their names.
 */
package com.obvetor.base.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.obvetor.base.R;
import com.obvetor.base.utils.ViewFinder;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.base.utils.toast.ToastUtils;

public abstract class AbsBaseFragment extends Fragment {

    protected View mRootLayout;
    protected ViewFinder mVFinder;
    protected Handler mMainHandler;
    protected String LOG_TAG = getClass().getSimpleName();
    private AlertDialog loadingDialog;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FLog.d(LOG_TAG + "--->onAttach()");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FLog.d(LOG_TAG + "--->onCreate()");

        // Created in onCreate, so the toast helpers and message posting need onCreate to have run
        // first.
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onHandlerMessage(msg);
            }
        };
    }

    /**
     * 处理Handler消息
     *
     * @param msg 消息
     */
    protected void onHandlerMessage(Message msg) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FLog.d(LOG_TAG + "--->onCreateView()");
        // The cached root is kept after onDestroyView, so when the view is recreated the same
        // views, their state and listeners set in initUI are reused and initUI and initData do not
        // run again.
        if (mRootLayout == null) {
            mRootLayout = inflater.inflate(setRootLayoutId(), container, false);
            mVFinder = new ViewFinder(mRootLayout);
            initUI(mRootLayout);
            initData();
        }
        //复用的根视图需先从原父容器中移除
        ViewGroup parent = (ViewGroup) mRootLayout.getParent();
        // A view can have only one parent, and the framework's addView throws for a child still
        // attached elsewhere, so the reused root is detached first.
        if (parent != null) {
            parent.removeView(mRootLayout);
        }
        return mRootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FLog.d(LOG_TAG + "--->onActivityCreated()");
    }

    @Override
    public void onStart() {
        super.onStart();
        FLog.d(LOG_TAG + "--->onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        FLog.d(LOG_TAG + "--->onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        FLog.d(LOG_TAG + "--->onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        FLog.d(LOG_TAG + "--->onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FLog.d(LOG_TAG + "--->onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FLog.d(LOG_TAG + "--->onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FLog.d(LOG_TAG + "--->onDetach()");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FLog.d(LOG_TAG + "--->onHiddenChanged() = " + hidden);
    }

    protected <T extends View> T findView(int resId) {
        return mVFinder.findView(resId);
    }

    protected abstract int setRootLayoutId();

    protected abstract void initUI(View mRootLayout);

    protected abstract void initData();

    /**
     * 短时间显示Toast
     *
     * @param resId 信息的字符串Id
     */
    protected void showShortToast(final int resId) {
        // The activity context is looked up when the posted task runs, not when the helper is
        // called.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                FLog.json("线程");
                ToastUtils.showShortMsg(getActivity(), resId);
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
                ToastUtils.showShortMsg(getActivity(), msg);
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
                ToastUtils.showLongMsg(getActivity(), resId);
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
                ToastUtils.showLongMsg(getActivity(), msg);
            }
        });
    }

    protected void showLoadingDialog(String message) {
        // Built from getContext, so it must be called while the fragment is attached; the dialog
        // is reused and only its content view is replaced per call.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(getContext()).create();
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_loading,null);
        TextView tv = view.findViewById(R.id.tv_loading);
        tv.setText(message);
        loadingDialog.setView(view);
        loadingDialog.show();

    }

    protected void dimissLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
