/*
 * Adapts RxJava's Observer to two abstract callbacks. Each onNext goes through doOnNext, which
 * first checks for an expired-token response. Each error is reduced to a string for onError.
 */
package com.obvetor.library_base.common.retrofit.callback;

import com.blankj.rxbus.RxBus;
import com.obvetor.library_base.common.bean.GatewayStatus;
import com.obvetor.library_base.common.retrofit.BaseRes;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口回调：onSuccess 收到服务端应答（成功与否看 BaseRes.isSuccess()），onError 收到网络或解析错误的信息。
 */
public abstract class CommonObserver<T> implements Observer<T>, ISubscriber<T> {

    protected abstract void onSuccess(T t);

    protected abstract void onError(String errorMsg);

    @Override
    public void onSubscribe(Disposable d) {
        doOnSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        doOnNext(t);
    }

    @Override
    public void onError(Throwable e) {
        // Some throwables carry no message, so toString is used instead of passing null.
        doOnError(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    @Override
    public void onComplete() {
        doOnCompleted();
    }

    @Override
    public void doOnSubscribe(Disposable d) {
    }

    @Override
    public void doOnNext(T t) {
        // 服务端以 code 990 表示登录 token 已失效（缺失、过期或被新登录顶掉）：通知 MainActivity 登出并去登录页
        if (t instanceof BaseRes && ((BaseRes) t).getCode() == BaseRes.TOKEN_INVALID) {
            RxBus.getDefault().post(new GatewayStatus(BaseRes.TOKEN_INVALID, ((BaseRes) t).getMessage()));
        }
        onSuccess(t);
    }

    @Override
    public void doOnError(String s) {
        onError(s);
    }

    @Override
    public void doOnCompleted() {
    }
}
