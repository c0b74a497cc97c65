/*
 * Turns a share request from page script into a call on an OnShareListener that native code sets.
 * fastjson parses the JSON message into H5ShareParams. Its platform, type, title, thumbnail,
 * content and description are passed on, and the request is dropped when no listener is set. The
 * handler completes right after that, carrying no result from the listener.
 */
package com.obvetor.bridge.api;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.obvetor.bridge.api.interfaces.IShareApi;
import com.obvetor.bridge.bean.H5ShareParams;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.dsbridge.CompletionHandler;

public class ShareApi extends IShareApi {

    private OnShareListener onShareListener;

    @Override
    public void init(Context context, WebView webView) {

    }

    @Override
    @JavascriptInterface
    public void share(Object msg) {
        share(msg, null);
    }

    @Override
    @JavascriptInterface
    public void share(Object msg, CompletionHandler<String> handler) {
        FLog.json(msg.toString());
        H5ShareParams params = JSON.parseObject(msg.toString(), H5ShareParams.class);
        int platform = params.getPlatform();
        int shareType = params.getShareType();
        String shareContent = params.getShareContent();
        String shareDesc = params.getShareDesc();
        String shareThumbnail = params.getShareThumbnail();
        String shareTitle = params.getShareTitle();
        // The argument order differs from the getter order: title and thumbnail come before
        // content and description, matching this overload's signature.
        share(platform, shareType, shareTitle, shareThumbnail, shareContent, shareDesc);
        if (handler != null) {
            handler.complete();
        }
    }

    public void share(int platform, int shareType, String shareTitle, String shareThumbnail, String shareContent, String shareDesc) {
        if (onShareListener != null) {
            onShareListener.share(platform, shareType, shareTitle, shareThumbnail, shareContent, shareDesc);
        }
    }


    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * Does the actual share. It runs on the thread that called share, because nothing here posts
     * to another thread.
     */
    public interface OnShareListener {
        void share(int platform, int shareType, String shareTitle, String shareThumbnail, String shareContent, String shareDesc);
    }
}
