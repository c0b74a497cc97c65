/*
 * Shows an evaluation web page and sends it the current section once it has loaded. initUI finds
 * the web view. initData attaches a chrome client, loads the evaluation URL and installs a
 * WebViewClient. On each finished page, that client calls the page's AppCall.getSectionId handler
 * with a JSON SectionInfo. setSectionId has to be called before a page finishes loading, or the
 * page gets a null section id. Activity results are passed on to the chrome client.
 */
package com.obvetor.library_base.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.web.DWebChromeClient;
import com.obvetor.dsbridge.OnReturnValue;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.bean.SectionInfo;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.common.widget.webview.BaseWebView;

public class EvaluateFragment extends BaseFragment {
    private BaseWebView wv_evaluate;
    /**
     * Read only inside onPageFinished, so a later change reaches the page only on its next
     * finished load or reload.
     */
    private String sectionId;

    /**
     * Kept as a field so onActivityResult can pass results to it; it stays null until initData
     * runs.
     */
    private DWebChromeClient dWebChromeClient;

    @Override
    protected int setRootLayoutId() {
        return R.layout.fragment_evaluate;
    }

    @Override
    protected void initUI(View rootLayout) {
        wv_evaluate = rootLayout.findViewById(R.id.wv_evaluate);
    }

    @Override
    protected void initData() {
        dWebChromeClient = new DWebChromeClient(getActivity());
        wv_evaluate.setWebChromeClient(dWebChromeClient);
        wv_evaluate.loadUrl(UrlUtil.evaluateUrl());
        wv_evaluate.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // A new SectionInfo is built for every finished page load, reloads included, so
                // the page gets the section again each time.
                SectionInfo sectionInfo = new SectionInfo();
                sectionInfo.setSectionId(sectionId);
                sectionInfo.setQuestionType(10);
                wv_evaluate.callHandler("AppCall.getSectionId", new Object[]{JSON.toJSONString(sectionInfo)}, new OnReturnValue<Object>() {
                    @Override
                    public void onValue(Object object) {
                        // The handler's return value is ignored; only a log entry records that the
                        // call came back.
                        FLog.i("AppCall.getSectionId");
                    }
                });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if (wv_evaluate != null) {
            // This is skipped while the view has not been found yet.
            wv_evaluate.viewWillAppear();
        }
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }
}
