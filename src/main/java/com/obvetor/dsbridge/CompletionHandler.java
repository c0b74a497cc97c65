package com.obvetor.dsbridge;

/**
 * 异步接口的结果回调：原生方法签名为 (Object args, CompletionHandler handler)。
 * complete 结束这次调用；setProgressData 可多次回传中间结果，调用不结束。
 */
public interface CompletionHandler<T> {

    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
