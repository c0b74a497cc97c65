/*
 * Hosts the course-study web page in a BaseWebView under a pull-to-refresh layout. initView sets
 * up the refresh header and a DWebChromeClient. initData loads BaseApplication.getPackPath() plus
 * "/grade/myGrade" and subscribes to PageRefresh events on RxBus. Each such event pushes the
 * current user info into the page as JSON through the AppCall.updateUserInfo bridge handler.
 * Pulling down clears the cache and reloads the page, activity results are passed on to the chrome
 * client, and onDestroy drops the RxBus subscription.
 */
package com.obvetor.module_class.ui.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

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
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.eventbus.PageRefresh;
import com.obvetor.library_base.common.widget.webview.BaseWebView;
import com.obvetor.module_class.R;

/**
 * 课程学习页面fragment
 */

@Route(path = "/class/ClassFragment")
public class ClassFragment extends BaseFragment implements OnRefreshListener {
    private SmartRefreshLayout mainLayout;
    private DWebChromeClient dWebChromeClient;
    private BaseWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class;
    }

    @Override
    protected void initView(View v) {
        mainLayout = (SmartRefreshLayout) v.findViewById(R.id.mainLayout);
        // Only pull-to-refresh is used; loading more at the bottom is turned off.
        mainLayout.setEnableLoadMore(false);
        mainLayout.setRefreshHeader(new BezierRadarHeader(getContext()).setEnableHorizontalDrag(true));
        mainLayout.setOnRefreshListener(this);

        webView = (BaseWebView)v.findViewById(R.id.webView_class);
        // Renders the web view in a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        // Kept in a field because onActivityResult forwards results to it, so initView must have
        // run before any result arrives.
        dWebChromeClient = new DWebChromeClient(getActivity());
        webView.setWebChromeClient(dWebChromeClient);
    }

    @Override
    protected void initData() {
        webView.loadUrl(BaseApplication.getPackPath() + "/grade/myGrade");
        // Subscribed with this fragment as the key, which matches unregister(this) in onDestroy.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<PageRefresh>() {
            @Override
            public void onEvent(PageRefresh pageRefresh) {
                // 收到页面刷新事件时,同步用户信息到网页
                if(webView!=null){
                    // The user info is serialized with fastjson when each event arrives, so the
                    // page gets the latest values; the page's reply is ignored.
                    webView.callHandler("AppCall.updateUserInfo", new Object[]{JSON.toJSONString(BaseApplication.getUserInfo())}, new OnReturnValue<Object>() {
                        @Override
                        public void onValue(Object jsonInfo) {

                        }
                    });
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the chrome client take results for requests it started from the page.
        dWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the PageRefresh subscription made in initData.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(webView!=null){
            // Runs on every onStart, once the web view exists.
            webView.viewWillAppear();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        FLog.e("onRefresh:"+(webView == null ? "webView is null" : "webView is " + webView.toString()));
        if(webView!=null){
            // clearCache(true) also drops cached files on disk, so the reload fetches the page
            // again.
            webView.clearCache(true);
            webView.reload();
        }
        // Closes the refresh header after a fixed 1000 ms, not when the page finishes loading.
        mainLayout.finishRefresh(1000);
    }
}
