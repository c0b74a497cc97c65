/*
 * DWebView keeps this callback by call id until the page answers.
 */
package com.obvetor.dsbridge;

/**
 * 原生调用页面方法（DWebView.callHandler）后，页面返回值的回调，在主线程回调。
 */
public interface OnReturnValue<T> {

    void onValue(T retValue);
}
