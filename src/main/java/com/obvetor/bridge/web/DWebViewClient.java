/*
 * WebViewClient whose two URL-loading overloads first pass the target URL to a private intercept
 * check. When that check returns true, the load is consumed; otherwise the default WebViewClient
 * handling decides.
 */
package com.obvetor.bridge.web;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

public class DWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (intercept(url)) {
            // Returning true tells the WebView that the URL was handled, so it does not load it.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = null;
        // Takes the URL from the request object; the annotation already limits this overload to
        // API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = request.getUrl().toString();
        }
        if (intercept(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    /**
     * @return true拦截，不再执行
     */
    private boolean intercept(String url) {
        if (url.startsWith("tel:")) {
            return false;
        }
        return false;
    }
}
