/*
 * Shows the forum web page inside a fragment registered with ARouter under /forum/ForumFragment.
 * initUI finds the web view and installs a DWebChromeClient built from the host activity. initData
 * then loads the forum URL, and onStart calls viewWillAppear once the view exists. Every activity
 * result is handed on to the chrome client, so file choices started from the page come back to it.
 */
package com.obvetor.module_forum.module;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvetor.bridge.web.DWebChromeClient;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.widget.webview.BaseWebView;
import com.obvetor.library_base.R;

@Route(path = "/forum/ForumFragment")
public class ForumFragment extends BaseFragment{

    private BaseWebView webView;
    private DWebChromeClient dWebChromeClient;

    @Override
    protected int setRootLayoutId() {
        return R.layout.fragment_forum;
    }

    @Override
    protected void initUI(View view) {

        webView = view.findViewById(R.id.webView_forum);

        // 支持file选择
        dWebChromeClient = new DWebChromeClient(getActivity());
        webView.setWebChromeClient(dWebChromeClient);
    }

    @Override
    protected void initData() {
        // Relies on initUI having run first, since webView is only assigned there and would be
        // null here otherwise.
        webView.loadUrl(UrlUtil.forumUrl());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards against onStart arriving while webView has not yet been assigned.
        if (webView != null){
            webView.viewWillAppear();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded with no request-code filter; dWebChromeClient must already
        // exist from initUI or this call throws.
        dWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }
}
