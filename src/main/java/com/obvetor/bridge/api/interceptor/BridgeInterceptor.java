package com.obvetor.bridge.api.interceptor;

import com.obvetor.dsbridge.CompletionHandler;

/**
 * 页面调用的拦截器（如 Navigator.navigate）
 */
public interface BridgeInterceptor {

    /**
     * @param data    页面传来的参数
     * @param handler 页面的回调，同步调用时为 null
     * @return true 已处理，不再走默认逻辑
     */
    boolean interceptor(Object data, CompletionHandler<String> handler);
}
