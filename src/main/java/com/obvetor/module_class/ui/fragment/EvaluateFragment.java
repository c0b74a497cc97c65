/*
 * Shows the evaluation page in a BaseWebView and, after each page load, tells the page which
 * section to evaluate through the AppCall.getSectionId bridge handler. The host sets sectionId
 * with setSectionId. initData wraps it in a SectionInfo with question type 10 and sends it
 * serialized as JSON. Activity results go to the DWebChromeClient, and viewWillAppear is called on
 * every onStart.
 */
package com.obvetor.module_class.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.web.DWebChromeClient;
import com.obvetor.dsbridge.OnReturnValue;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.bean.SectionInfo;
import com.obvetor.library_base.common.widget.webview.BaseWebView;
import com.obvetor.module_class.R;

public class EvaluateFragment extends BaseFragment {
    private String sectionId;
    private BaseWebView wv_evaluate; // 评测页面功能


    private DWebChromeClient dWebChromeClient;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_evaluate;
    }

    @Override
    protected void initView(View v) {
        wv_evaluate = (BaseWebView) v.findViewById(R.id.wv_evaluate);
    }

    @Override
    protected void initData() {
        // Created in initData, so onActivityResult needs initData to have run first.
        dWebChromeClient = new DWebChromeClient(getActivity());
        wv_evaluate.setWebChromeClient(dWebChromeClient);

        wv_evaluate.loadUrl(BaseApplication.getPackPath() + "/grade/evaluatePage");

        // Built once from sectionId as it is at this point, so setSectionId must come before the
        // fragment is added; later changes to sectionId are not sent.
        final SectionInfo sectionInfo = new SectionInfo();
        sectionInfo.setSectionId(sectionId);
        sectionInfo.setQuestionType(10);
        wv_evaluate.setWebViewClient(new WebViewClient() {// 测评配置
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                wv_evaluate.callHandler("AppCall.getSectionId", new Object[]{JSON.toJSONString(sectionInfo)}, new OnReturnValue<Object>() {
                    @Override
                    public void onValue(Object jsonInfo) {
                        // The page's reply is only logged.
                        FLog.i("AppCall.getSectionId");
                    }
                });
            }
        });
    }



    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Relies on initView having already set wv_evaluate.
        wv_evaluate.viewWillAppear();
    }
}
