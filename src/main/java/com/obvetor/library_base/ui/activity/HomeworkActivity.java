/*
 * Shows a section's homework in a web view. It reads sectionId from the intent and builds a
 * SectionInfo with question type 10. Each time a page finishes loading, it sends that info as JSON
 * to the page's "AppCall.getSectionId" handler. CodeBridge is told when the page is created and
 * destroyed.
 */
package com.obvetor.library_base.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.obvetor.bridge.CodeBridge;
import com.obvetor.dsbridge.OnReturnValue;
import com.obvetor.library_base.common.bean.SectionInfo;
import com.obvetor.library_base.common.widget.webview.BaseWebView;
import com.obvetor.library_base.common.widget.webview.BaseWebViewActivity;

public class HomeworkActivity extends BaseWebViewActivity {
    private BaseWebView wv_homework;
    public String sectionId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CodeBridge.webPageCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CodeBridge.webPageDestroy(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra leaves sectionId null, and the SectionInfo carries that null.
        sectionId = getIntent().getStringExtra("sectionId");
        wv_homework = getWebView();
        SectionInfo sectionInfo=new SectionInfo();
        sectionInfo.setSectionId(sectionId);
        sectionInfo.setQuestionType(10);
        // Replaces the web view's client, so the handler call runs after every finished page load,
        // reloads included.
        wv_homework.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Whatever value the page returns is ignored.
                wv_homework.callHandler("AppCall.getSectionId", new Object[]{JSON.toJSONString(sectionInfo)}, new OnReturnValue<Object>() {
                    @Override
                    public void onValue(Object retValue) {

                    }
                });
            }
        });

    }

}
