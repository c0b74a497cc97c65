package com.obvetor.bridge.api;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.obvetor.bridge.widget.BridgeWebView;

/**
 * 页面可调用的接口对象的基类：每个 BridgeWebView 按命名空间各建一个实例，
 * 带 @JavascriptInterface 的 method(Object) / method(Object, CompletionHandler) 供页面调用。
 * 页面所在 Activity 的生命周期通过下面几个方法转给它。
 */
public abstract class BridgeApi {

    protected BridgeWebView mWebView;

    public void setWebView(BridgeWebView webView) {
        this.mWebView = webView;
    }

    /**
     * 注册到 WebView 时调用
     */
    public abstract void init(Context context, WebView webView);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
