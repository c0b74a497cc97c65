/*
 * Links a page's file input to a system picker. The page's callback is kept and the picker is
 * started; the host activity must pass its result to onActivityResult, which hands the chosen URIs
 * to that callback and clears it. Only one request is pending at a time.
 */
package com.obvetor.bridge.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面里的文件选择（input type=file）：打开系统选择器，结果由所在 Activity 的 onActivityResult 转回来
 */
public class DWebChromeClient extends WebChromeClient {

    public static final int REQUEST_FILE = 104;

    private final Activity activity;

    private ValueCallback<Uri[]> filePathCallback;

    public DWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A still-pending request is answered with null first, so the earlier page input is
        // released before it is replaced.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        try {
            activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE);
        } catch (ActivityNotFoundException e) {
            this.filePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && filePathCallback != null) {
            filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }
}
