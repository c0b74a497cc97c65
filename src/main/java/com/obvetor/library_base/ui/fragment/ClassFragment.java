/*
 * Shows the class page in a web view inside a pull-to-refresh layout, reachable through the
 * ARouter path "/class/ClassFragment". initUI creates the web view and chrome client, and initData
 * then loads UrlUtil.classUrl() and listens for PageRefresh events. Pulling down clears the cache
 * and reloads the page. A PageRefresh event sends the current user info to the page as JSON
 * through the bridge handler "AppCall.updateUserInfo". Activity results are passed on to the
 * chrome client.
 */
package com.obvetor.library_base.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.rxbus.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obvetor.base.utils.DeviceUtil;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.web.DWebChromeClient;
import com.obvetor.dsbridge.OnReturnValue;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.eventbus.PageRefresh;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.common.widget.webview.BaseWebView;

@Route(path = "/class/ClassFragment")
public class ClassFragment extends BaseFragment implements OnRefreshListener {
    private static final String TAG = "ClassFragment";
    private SmartRefreshLayout mainLayout;
    private BaseWebView webView;
    private TextView mTvTitle;
    private DWebChromeClient dWebChromeClient;

    @Override
    protected int setRootLayoutId() {
        return R.layout.fragment_class;
    }

    @Override
    public void onStart() {
        super.onStart();

        // webView is null until initUI has run; after that, viewWillAppear is called on every
        // start.
        if (webView != null) {
            webView.viewWillAppear();
        }

    }

    @Override
    protected void initUI(View rootLayout) {

        View view = rootLayout.findViewById(R.id.cl_body);
        // The top padding equals the status bar height, so the content starts below it.
        view.setPadding(0, DeviceUtil.getStatusBarHeight(getContext()), 0, 0);

        mainLayout = rootLayout.findViewById(R.id.mainLayout);
        // Only pull-down refresh is allowed; load-more is turned off.
        mainLayout.setEnableLoadMore(false);
        mainLayout.setRefreshHeader(new BezierRadarHeader(getContext()).setEnableHorizontalDrag(true));
        mainLayout.setOnRefreshListener(this);

        webView = rootLayout.findViewById(R.id.webView_class);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        dWebChromeClient = new DWebChromeClient(getActivity());
        webView.setWebChromeClient(dWebChromeClient);
    }

    @Override
    protected void initData() {

        FLog.i(TAG + " loadUrl:" + UrlUtil.classUrl());
        webView.loadUrl(UrlUtil.classUrl());

        // The subscription has no tag, so any PageRefresh on the default bus triggers the push;
        // the value the page returns is ignored.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<PageRefresh>() {
            @Override
            public void onEvent(PageRefresh pagerRefresh) {
                if (webView != null) {
                    // Push the current user info to the web page
                    webView.callHandler("AppCall.updateUserInfo", new Object[]{JSON.toJSONString(BaseApplication.getUserInfo())}, new OnReturnValue<Object>() {
                        @Override
                        public void onValue(Object object) {

                        }
                    });

                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (webView != null) {
            webView.clearCache(true);
            webView.reload();
        }

        // Ends the refresh animation after 1000 ms, whether or not the reload has finished.
        mainLayout.finishRefresh(1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the subscription made in initData, so events stop reaching this fragment once it
        // is destroyed.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // dWebChromeClient is created in initUI, so results must arrive only after the UI has been
        // built.
        dWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }
}
