/*
 * Shows one page in a BaseWebView, using the url and title taken from the starting Intent.
 * initData uses the view found in initBodyUI, so initBodyUI must run first. The title bar is
 * hidden only when the title extra is an empty string.
 */
package com.obvetor.library_base.common.widget.webview;

import android.content.Intent;
import android.view.View;

import com.obvetor.library_base.R;
import com.obvetor.library_base.base.TitleActivity;

/**
 * 公共的webview加载页面
 * 加载webview
 * 加载地址
 */
public class CommonWebViewActivity extends TitleActivity {

    private BaseWebView webView;

    private String url;
    private String title;

    @Override
    protected int setBodyViewId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initBodyUI() {
        webView=findViewById(R.id.webView_base);
    }


    @Override
    protected void initData() {
        Intent intent=getIntent();
        url=intent.getStringExtra("url");
        title=intent.getStringExtra("title");
        // The check is true only for "", so a missing title extra (null) takes the else branch and
        // shows the title bar with a null text.
        if("".equalsIgnoreCase(title)){
            setTitleVisiable(View.GONE);
        }else{
            setTitleVisiable(View.VISIBLE);
            setTitleText(title,null);
        }
        // A missing url extra arrives as null and is passed straight to loadUrl.
        webView.loadUrl(url);
    }
}
