/*
 * Callback contract for an RxJava subscription that receives the Disposable, the items,
 * completion, and errors as a String rather than a Throwable.
 */
package com.obvetor.library_base.common.retrofit.callback;

import io.reactivex.disposables.Disposable;

public interface ISubscriber<T> {
    /**
     * 订阅时回调
     */
    void doOnSubscribe(Disposable d);

    /**
     * 收到数据时回调
     */
    void doOnNext(T t);

    /**
     * 出错回调
     */
    void doOnError(String s);

    /**
     * 完成回调
     */
    void doOnCompleted();
}
