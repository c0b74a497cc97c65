/*
 * Shows the home web page with pull-to-refresh and a button that opens the course-selection page.
 * initUI wires the refresh layout, the button, the web view and its chrome client, and initData
 * then loads the home URL, so it relies on initUI having run. A refresh clears the web cache and
 * reloads the page. Back key presses step back through the web history first. Only results for
 * request codes 104 and 105 reach the chrome client.
 */
package com.obvetor.module_home.ui.frament;

import android.content.Intent;
import androidx.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.bridge.web.DWebChromeClient;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.widget.webview.BaseWebView;
import com.obvetor.library_base.R;

@Route(path = "/home/HomeFragment")
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        OnRefreshListener {

    private BaseWebView webView;
    private SmartRefreshLayout mainLayout;
    private DWebChromeClient dWebChromeClient;
    /**
     * These two codes are the only results passed on to dWebChromeClient in onActivityResult; any
     * other result is left to the superclass alone.
     */
    private static final int REQUEST_FILE = 104;
    private static final int REQUEST_FILE_5 = 105;


    @Override
    protected int setRootLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initUI(View view) {

        mainLayout = view.findViewById(R.id.mainLayout);
        // With load-more turned off, the layout serves only as a pull-to-refresh wrapper around
        // the web view.
        mainLayout.setEnableLoadMore(false);
        mainLayout.setRefreshHeader(new BezierRadarHeader(getContext()).setEnableHorizontalDrag(true));
        mainLayout.setOnRefreshListener(this);
        findView(R.id.btn_course_select).setOnClickListener(this);

        webView = findView(R.id.webView_home);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 支持file选择
        dWebChromeClient = new DWebChromeClient(getActivity());
        webView.setWebChromeClient(dWebChromeClient);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so the matching key-up does not step back a second
                // time; returning false when there is no history lets the back press reach the
                // activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键时的操作
                        if(webView.canGoBack()){ //表示按返回键 时的操作
                            webView.goBack(); //返回上一个页面
                            return true; //已处理
                        }
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void initData() {
        webView.loadUrl(UrlUtil.homeUrl());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null){
            webView.viewWillAppear();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_course_select) {
            // 选专业页面是 H5 页，打开它需要页面配置
            H5NavigatorParams.Config config = new H5NavigatorParams.Config();
            config.setUrlString(UrlUtil.baseUrl() + "/profession");
            // Sends the config as a serializable extra under key "config" to the route that
            // CourseSelectActivity is registered for.
            ARouter.getInstance().build("/main/CourseSelectPage").withSerializable("config", config).navigation();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any RxBus subscriptions held for this fragment once it is destroyed.
        RxBus.getDefault().unregister(this);
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        FLog.e("onRefresh:"+ (webView == null ? "webView is null" : "webView is " + webView.toString()));
        if (webView != null){
            // Passing true also removes cached disk files, so the reload fetches the page again
            // rather than serving it from cache.
            webView.clearCache(true);
            webView.reload();
        }
        // The header closes after a fixed 1000 ms delay, whether or not the reload has finished by
        // then.
        mainLayout.finishRefresh(1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, requestCode 104 is passed on to the chrome client, while 200 stops after
        // the superclass call.
        if (requestCode ==REQUEST_FILE || requestCode ==REQUEST_FILE_5) {
            dWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
