/*
 * Extends `NavigatorApi` with overrides that each delegate straight to the superclass. Both
 * `navigate` overloads are declared here with `@JavascriptInterface`, so they are callable from
 * the WebView's JavaScript bridge.
 */
package com.obvetor.library_base.common.jsapi;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvetor.bridge.api.NavigatorApi;
import com.obvetor.dsbridge.CompletionHandler;

public class MyNavigatorApi extends NavigatorApi {

    @Override
    public void init(Context context, WebView webView) {
        super.init(context, webView);
    }

    @Override
    @JavascriptInterface
    public void navigate(Object object) {
        super.navigate(object);
    }

    @Override
    @JavascriptInterface
    public void navigate(Object object, CompletionHandler<String> handler) {
        super.navigate(object, handler);
    }
}
