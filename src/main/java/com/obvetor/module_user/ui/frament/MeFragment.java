/*
 * Hosts the user-centre web page inside a pull-to-refresh layout and keeps it in step with the
 * logged-in user. initView configures the refresh header and attaches a DWebChromeClient, and
 * initData loads the page under BaseApplication.getPackPath() and subscribes to PageRefresh on
 * RxBus. Each event pushes the current user, as JSON, to the page's AppCall.updateUserInfo
 * handler, while a pull clears the web cache and reloads the page.
 */
package com.obvetor.module_user.ui.frament;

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
import com.obvetor.module_user.R;

@Route(path = "/user/MeFragmentPage")
public class MeFragment extends BaseFragment implements OnRefreshListener {

    private SmartRefreshLayout mainLayout;
    private BaseWebView webView;
    private DWebChromeClient dWebChromeClient;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View view) {
        mainLayout = view.findViewById(R.id.mainLayout);
        // Only pull-down refresh is used, so load-more is turned off.
        mainLayout.setEnableLoadMore(false);
        mainLayout.setRefreshHeader(new BezierRadarHeader(getContext()).setEnableHorizontalDrag(true));

        mainLayout.setOnRefreshListener(this);
        webView = view.findViewById(R.id.webView_me);
        dWebChromeClient = new DWebChromeClient(getActivity());
        webView.setWebChromeClient(dWebChromeClient);
    }

    @Override
    protected void initData() {
        webView.loadUrl(BaseApplication.getPackPath()+"/userCenter/index");
        RxBus.getDefault().subscribe(this, new RxBus.Callback<PageRefresh>() {
            @Override
            public void onEvent(PageRefresh pageRefresh) {
                if (webView!=null){
                    // Serialises the user that the login fragments stored, using fastjson, and
                    // passes it as the single argument; the page's return value is ignored.
                    webView.callHandler("AppCall.updateUserInfo", new Object[]{JSON.toJSONString(BaseApplication.getUserInfo())}, new OnReturnValue<String>() {
                        @Override
                        public void onValue(String retValue) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the chrome client created in initView.
        dWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView!=null){
            // Notifies the web view each time the fragment starts, guarded in case the view was
            // never found.
            webView.viewWillAppear();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        FLog.e("onRefresh:"+(webView==null?"webView is null":("webView is "+webView.toString())));
        if (webView!=null){
            webView.clearCache(true);
            webView.reload();
        }
        // Ends the refresh animation after a 1000 ms delay, whether or not the reload has finished
        // by then.
        mainLayout.finishRefresh(1000);
    }
}
