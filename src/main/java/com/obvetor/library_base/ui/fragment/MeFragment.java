/*
 * Profile screen that shows a bridged web page inside a pull-to-refresh layout. initUI sets up the
 * refresh layout with load-more turned off and attaches a chrome client to the web view. initData
 * loads the profile URL and subscribes to PageRefresh. On each event it calls the page's
 * AppCall.updateUserInfo with the current user info as JSON. Pulling down clears the web cache and
 * reloads the page, and activity results are passed to the chrome client.
 */
package com.obvetor.library_base.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.rxbus.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.web.DWebChromeClient;
import com.obvetor.dsbridge.OnReturnValue;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.eventbus.PageRefresh;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.common.widget.webview.BaseWebView;

/**
 * 个人界面
 */

@Route(path = "/user/MeFragmentPage")
public class MeFragment extends BaseFragment implements OnRefreshListener {
    private static final String TAG = "MeFragment";
    private SmartRefreshLayout mainLayout;

    private BaseWebView webView;
    /**
     * Created in initUI; onActivityResult depends on the view setup having run.
     */
    private DWebChromeClient dWebChromeClient;

    @Override
    protected int setRootLayoutId() {
        return R.layout.fragment_me;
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
        //是否启用上拉加载功能
        mainLayout.setEnableLoadMore(false);
        //设置下拉刷新样式
        mainLayout.setRefreshHeader(new BezierRadarHeader(getContext()).setEnableHorizontalDrag(true));
        mainLayout.setOnRefreshListener(this);

        webView = rootLayout.findViewById(R.id.webView_me);
        dWebChromeClient = new DWebChromeClient(getActivity());
        webView.setWebChromeClient(dWebChromeClient);
    }

    @Override
    protected void initData() {
        FLog.i("MeFragmentloadUrl:" + UrlUtil.meUrl());
        webView.loadUrl(UrlUtil.meUrl());
        // Subscribed with this fragment as the tag, so the PageRefresh that either login screen
        // posts after success arrives here. The user info is read when the event comes in, not
        // when the subscription is made.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<PageRefresh>() {
            @Override
            public void onEvent(PageRefresh pagerRefresh) {
                if (webView != null) {
                    // The page's return value is ignored.
                    webView.callHandler("AppCall.updateUserInfo", new Object[]{JSON.toJSONString(BaseApplication.getUserInfo())}, new OnReturnValue<String>() {
                        @Override
                        public void onValue(String object) {

                        }
                    });
                }
            }
        });
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (webView != null) {
            // The cache is cleared first, so the reload fetches fresh content instead of cached
            // resources.
            webView.clearCache(true);
            webView.reload();
        }
        // The refresh header closes after a fixed 1000 ms delay, whether or not the reload has
        // finished.
        mainLayout.finishRefresh(1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }
}
