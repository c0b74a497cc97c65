/*
 * Base for request callbacks that are typed by their parse result. A static helper posts work to
 * the main looper through one Handler, which is created on first use and shared by every subclass.
 */
package com.pellator.netlib.callback;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在子线程执行，onResponse / onError 回到主线程
 */
public abstract class IFCallBack<T> {

    private static Handler mainHandler;

    /**
     * 解析响应，抛出的异常交给 onError
     */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /**
     * 切到主线程执行
     */
    public static void runOnUi(Runnable runnable) {
        // Creating the Handler under the class lock keeps concurrent first calls from worker
        // threads from building two Handlers.
        synchronized (IFCallBack.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }
}
