/*
 * Shows a web page loaded from the app's pack path inside a pull-to-refresh layout. initView
 * builds the layout and WebView, and initData loads the page; both fields must be set before
 * onRefresh or onActivityResult use them. Pulling down clears the WebView cache and reloads the
 * page. Each time the fragment resumes, the back key is routed to the page through the JavaScript
 * bridge, and the host activity finishes unless the page answers true. Activity results are handed
 * on to the same chrome client the WebView uses.
 */
package com.obvetor.module_questionbank.module;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.web.DWebChromeClient;
import com.obvetor.dsbridge.OnReturnValue;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.widget.webview.BaseWebView;
import com.obvetor.module_questionbank.R;

@Route(path = "/questionBank/QuestionBankFragment")
public class QuestionBankFragment extends BaseFragment implements OnRefreshListener {
    private BaseWebView webView;
    private DWebChromeClient dWebChromeClient;
    private SmartRefreshLayout mainLayout;
    /**
     * Holds whether the page's latest answer to a back press was true; it is written only inside
     * the bridge callback.
     */
    private boolean isDealBackPressed = false;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_questionbank;
    }

    @Override
    protected void initView(View v) {
        mainLayout = (SmartRefreshLayout) v.findViewById(R.id.mainLayout);
        // 不启用上拉
        mainLayout.setEnableLoadMore(false);
        // 设置下拉头
        mainLayout.setRefreshHeader(new BezierRadarHeader(getContext()).setEnableHorizontalDrag(true));
        // The fragment itself receives the pull-down, and onRefresh reads mainLayout, so it relies
        // on this assignment having run.
        mainLayout.setOnRefreshListener(this);

        webView = (BaseWebView) v.findViewById(R.id.webView_bank);
        // Kept in a field because the same instance that serves the WebView must also receive
        // onActivityResult below.
        dWebChromeClient = new DWebChromeClient(getActivity());
        webView.setWebChromeClient(dWebChromeClient);

    }

    @Override
    protected void initData() {
        // 加载题库页面
        webView.loadUrl(BaseApplication.getPackPath() + "/itemBank/index");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to the chrome client after the fragment's own handling, so
        // dWebChromeClient must exist, which holds once initView has run.
        dWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        FLog.e("onRefresh:" + (webView == null ? "webView is null" : "webView is " + webView.toString()));
        if (webView != null) {
            // 清除 webview 缓存
            webView.clearCache(true);
            webView.reload();
        }
        // The header closes 1000 ms after the pull, whether or not the reload has finished.
        mainLayout.finishRefresh(1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // The WebView must be focusable and focused for key events to reach the listener set
            // below; doing this in onResume restores it each time the fragment comes back.
            webView.setFocusableInTouchMode(true);
            webView.requestFocus();
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        FLog.i("拦截返回事件");
                        // The page answers asynchronously. Only an answer of true keeps the host
                        // activity; false or no answer finishes it, unless the fragment has left it.
                        webView.callHandler("Android.onBackPress", null, new OnReturnValue<Boolean>() {
                            @Override
                            public void onValue(Boolean aBoolean) {
                                isDealBackPressed = Boolean.TRUE.equals(aBoolean);
                                if(!isDealBackPressed && getActivity() != null){
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                    // Back is consumed, including its key-down, so the default back handling never
                    // runs; other keys go on to the page.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            // Runs on every start, but only once the WebView exists.
            webView.viewWillAppear();
        }
    }
}
