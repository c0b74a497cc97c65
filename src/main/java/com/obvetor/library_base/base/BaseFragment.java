/*
 * Provides a fragment base that logs every lifecycle callback under the concrete class name,
 * builds its view once and keeps it, and offers main-thread helpers. onCreate creates a handler on
 * the main looper that forwards messages to onHandlerMessage and also carries the toast helpers,
 * so those helpers work only after onCreate. onCreateView inflates the layout from
 * setRootLayoutId, wraps it in a ViewFinder and runs initUI and then initData the first time only.
 * Later calls return the same view, detached from its old parent. The loading and permission
 * dialogs are created on first use and reused.
 */
package com.obvetor.library_base.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvetor.base.utils.DeviceUtil;
import com.obvetor.base.utils.ViewFinder;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.base.utils.toast.ToastUtils;
import com.obvetor.library_base.R;

/**
 * Fragment基类，其他Fragment可以继承该类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Taken from the runtime class, so a subclass logs under its own name rather than this base
     * class's.
     */
    protected String LOG_TAG = getClass().getSimpleName();

    protected View mRootLayout;

    protected ViewFinder mVFinder;
    /**
     * Created in onCreate and null before that, so posting toasts earlier fails.
     */
    protected Handler mMainHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FLog.d(LOG_TAG + "--->onAttach()");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FLog.d(LOG_TAG + "--->onCreate()");
        //初始化Handler
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onHandlerMessage(msg);
            }
        };
    }

    /**
     * Hook for messages sent to mMainHandler; it does nothing unless a subclass overrides it.
     */
    protected void onHandlerMessage(Message msg) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FLog.d(LOG_TAG + "--->onCreateView()");
        // The view is built only once per fragment instance. When the view is created again, for
        // example on return from the back stack, the cached view is reused and initUI and initData
        // do not run again.
        if (mRootLayout == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootLayout = inflater.inflate(this.setRootLayoutId(), container, false);
            //初始化ViewFinder
            mVFinder = new ViewFinder(mRootLayout);
            //初始化界面
            initUI(mRootLayout);
            //初始化数据
            initData();
        }
        //缓存的rootView需要判断是否已经被加过parent
        //如果有parent需要从parent中删除
        ViewGroup parent = (ViewGroup) mRootLayout.getParent();
        // A view can have only one parent, and a cached view may still sit in the container it was
        // added to last time. Removing it avoids the IllegalStateException thrown when it is added
        // again.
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

    /**
     * 获取View
     */
    protected <T extends View> T findView(int id) {
        // Delegates to the ViewFinder made in onCreateView, so it works only once the root view
        // exists, that is, from initUI onward.
        return mVFinder.findView(id);
    }

    /**
     * 处理逻辑
     */
    protected abstract void initData();

    /**
     * 设置界面
     */
    protected abstract void initUI(View root);

    /**
     * 设置RootView
     */
    protected abstract int setRootLayoutId();

    /****************************************线程安全的toast***************************************/
    protected void showShortToast(final int resId) {
        // Posting to the main handler lets these helpers be called from any thread. getActivity is
        // read when the runnable runs, not when it is posted.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                FLog.json("线程");
                ToastUtils.showShortMsg(getActivity(),resId);
            }
        });
    }

    protected void showShortToast(final String s) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortMsg(getActivity(),s);
            }
        });
    }

    protected void showLongToast(final int res) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLongMsg(getActivity(),res);
            }
        });
    }

    protected void showLongToast(final String s) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLongMsg(getActivity(),s);
            }
        });
    }

    /**
     * loading
     **/
    private AlertDialog loadingDialog;

    /**
     * The dialog is created once with the context current at that time. Each call inflates a new
     * loading view holding the given message and sets it on the dialog before showing it.
     */
    protected void showLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(getContext()).create();
        }
        loadingDialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_loading, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_loading);
        tv.setText(msg);
        loadingDialog.setView(view);
        loadingDialog.show();
    }

    /**
     * 取消加载loading
     **/
    protected void dimissLoadingDialog() {
        // Does nothing if the dialog was never created or is not showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**********************************************Permission***********************************************/

    private AlertDialog mPermissionDialog;

    protected void showPermissionDialog(String title, String msg) {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(getActivity()).create();
            // Clearing the dim flag and setting the dim amount to 0 leaves the screen behind the
            // dialog undimmed; this runs only when the dialog is first created.
            mPermissionDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mPermissionDialog.getWindow().setDimAmount(0f);
        }
        // The title, message and both buttons are set again on every call, so a reused dialog
        // shows the latest arguments.
        mPermissionDialog.setTitle(title);
        mPermissionDialog.setMessage(msg);
        mPermissionDialog.setCanceledOnTouchOutside(false);
        mPermissionDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPermissionDialog.dismiss();
            }
        });
        // The positive button hands the application context to DeviceUtil.gotoSystemAppManage and
        // does not call dismiss itself.
        mPermissionDialog.setButton(DialogInterface.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //去打开权限设置页面
                DeviceUtil.gotoSystemAppManage(getActivity().getApplicationContext());
            }
        });
        mPermissionDialog.show();
    }

}
