/*
 * Keeps one string set from native code through setExtra and hands it to page script, either as a
 * direct return value or through the completion handler; msg is ignored and init does nothing.
 */
package com.obvetor.bridge.api;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvetor.dsbridge.CompletionHandler;

public class AppApi extends BridgeApi {

    private String extra;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void init(Context context, WebView webView) {

    }

    @JavascriptInterface
    public String getExtra(Object msg) {
        return extra;
    }

    @JavascriptInterface
    public void getExtra(Object msg, CompletionHandler handler) {
        handler.complete(extra);
    }
}
