/*
 * Transformers applied with compose() that choose which threads a request runs and delivers on.
 */
package com.obvetor.library_base.common.retrofit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求的线程切换。
 */
public class RxComposerFactory {

    /**
     * 在 IO 线程请求，结果回到主线程。
     */
    public static <T> ObservableTransformer<T, T> switchSchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn runs the network call on the IO pool; observeOn delivers onNext and
                // onError on the main thread, where views can be touched.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 只在 IO 线程请求，结果留在 IO 线程（上传后还要在后台接着发下一个请求）。
     */
    public static <T> ObservableTransformer<T, T> network() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Without observeOn, subscribers run on the IO thread and must switch threads
                // before touching views.
                return upstream.subscribeOn(Schedulers.io());
            }
        };
    }
}
