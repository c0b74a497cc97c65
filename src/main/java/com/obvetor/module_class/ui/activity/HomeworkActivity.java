/*
 * Shows a homework web page and, each time a page in it finishes loading, sends the section id
 * from the launching intent to the page's script.
 */
package com.obvetor.module_class.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.obvetor.dsbridge.OnReturnValue;
import com.obvetor.library_base.common.bean.SectionInfo;
import com.obvetor.library_base.common.widget.webview.BaseWebView;
import com.obvetor.library_base.common.widget.webview.BaseWebViewActivity;

public class HomeworkActivity extends BaseWebViewActivity {
    private BaseWebView wv_homework;
    public String sectionId;

    @Override
    protected void initData() {
        super.initData();
        sectionId = this.getIntent().getStringExtra("sectionId");
        wv_homework = getWebView();
        // Question type 10 is sent together with the section id. Fastjson turns the object into a
        // JSON string, which is passed as the only argument to the page's AppCall.getSectionId
        // handler, and the handler's return value is ignored.
        final SectionInfo sectionInfo=new SectionInfo();
        sectionInfo.setSectionId(sectionId);
        sectionInfo.setQuestionType(10);
        // Setting this client replaces any WebViewClient set on the view before. This is the only
        // place onPageFinished triggers the call.
        wv_homework.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                wv_homework.callHandler("AppCall.getSectionId", new Object[]{ JSON.toJSONString(sectionInfo)}, new OnReturnValue<Object>() {
                    @Override
                    public void onValue(Object result) {

                    }
                });
            }
        });
    }
}
