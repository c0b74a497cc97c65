/*
 * Hosts a web page, loaded from UrlUtil.questionBankUrl, inside a pull-to-refresh layout. initUI
 * sets up the refresh header and a chrome client. That client is kept so onActivityResult can
 * forward results to it. Pulling down clears the WebView cache and reloads the page. On each
 * resume a key listener is installed that sends the back key to the page through the bridge
 * handler "Android.onBackPress". The hosting activity closes unless the page answers true.
 */
package com.obvetor.library_base.ui.fragment;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.web.DWebChromeClient;
import com.obvetor.dsbridge.OnReturnValue;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.common.widget.webview.BaseWebView;

@Route(path = "/questionBank/QuestionBankFragment")
public class QuestionBankFragment extends BaseFragment implements OnRefreshListener {
    private SmartRefreshLayout mainLayout;
    private BaseWebView webView;
    private DWebChromeClient dWebChromeClient;
    private static final String TAG = "QuestionBankFragment";
    /**
     * Holds the page's most recent answer to a back press.
     */
    private boolean isDealBackPressed = false;

    @Override
    protected int setRootLayoutId() {
        return R.layout.fragment_questionbank;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            webView.viewWillAppear();
        }
    }

    @Override
    protected void initUI(View rootLayout) {
        mainLayout = rootLayout.findViewById(R.id.mainLayout);
        // Only pull-to-refresh is used, so load-more is switched off.
        mainLayout.setEnableLoadMore(false);
        mainLayout.setRefreshHeader(new BezierRadarHeader(getContext()).setEnableHorizontalDrag(true));
        mainLayout.setOnRefreshListener(this);

        webView = rootLayout.findViewById(R.id.webView_bank);
        // Kept in a field because onActivityResult forwards activity results to this same client.
        dWebChromeClient = new DWebChromeClient(getActivity());
        webView.setWebChromeClient(dWebChromeClient);
    }

    @Override
    protected void initData() {
        FLog.i(TAG+" loadUrl:"+UrlUtil.questionBankUrl());
        webView.loadUrl(UrlUtil.questionBankUrl());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        FLog.e("onRefresh:" + (webView == null ? "webView is null" : "webView is " + webView.toString()));
        if (webView != null) {
            // Passing true also removes the cached files on disk, not only those in memory, before
            // the page is reloaded.
            webView.clearCache(true);
            webView.reload();
        }
        // Ends the refresh animation after a fixed delay of 1000 ms, whether or not the page has
        // finished loading.
        mainLayout.finishRefresh(1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // The WebView must be focusable and focused for key events to reach its key listener.
            // Each resume installs a new listener in place of the previous one.
            webView.setFocusableInTouchMode(true);
            webView.requestFocus();
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The bridge call is made only on key release. The method still returns
                        // true for both press and release, so the default back handling never
                        // runs.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            FLog.i("拦截返回事件");
                            webView.callHandler("Android.onBackPress", null, new OnReturnValue<Boolean>() {
                                @Override
                                public void onValue(Boolean value) {
                                    // true means the page handled back itself. false or no
                                    // answer closes the hosting activity, if the fragment is in one.
                                    isDealBackPressed = Boolean.TRUE.equals(value);
                                    if (!isDealBackPressed && getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }
                            });
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
