/*
 * Shows the launch screen: it requests the start-page ad data, waits 3000 ms, then shows
 * SplashView. When SplashView closes, start() turns an optional deep link into a pack route and
 * opens MainActivity, and a click on an "http" ad image opens MainActivity with a web-page route
 * instead. Both paths finish this activity. delayHandler is cleared in onDestroy, so the delayed
 * splash never fires after the screen has closed.
 */
package com.obvetor.module_main.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvetor.base.utils.StyleConfig;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.BaseActivity;
import com.obvetor.library_base.common.bean.StartPage;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.widget.SplashView;
import com.obvetor.module_main.R;

public class SplashActivity extends BaseActivity {

    /**
     * Holds the delayed splash, so that closing this screen first cancels it.
     */
    private final Handler delayHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        // Puts the splash screen into full screen before the layout appears.
        StyleConfig.fullScreen(this);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {
        super.initData();
        // The request starts before the timer, so its answer can arrive during the 3000 ms wait.
        requestAdvertisement();

        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //弹出开机广告闪屏
                SplashView.showSplashView(SplashActivity.this, 1, 0, new SplashView.OnSplashViewActionListener() {
                    @Override
                    public void onSplashViewDismiss(boolean initiativeShow) {
                        //跳转主页面
                        start();
                    }

                    @Override
                    public void onCompleteCaching(boolean success) {

                    }

                    @Override
                    public boolean onSplashImageClick(String url) {

                        // Only links starting with "http" are handled here. The link goes, encoded,
                        // into the query of a pack "/webpage" route, so MainActivity's isPackRoute
                        // check does not inspect it. Returning false leaves the click unhandled.
                        if (url != null) {
                            if (url.startsWith("http")) {

                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                intent.putExtra("routerUrl", BaseApplication.getPackPath() + "/webpage?url=" + Uri.encode(url));
                                startActivity(intent);


                                // Closes the splash screen so that Back from MainActivity does not
                                // return to it.
                                finish();

                                return true;
                            } else {
                                return false;
                            }

                        } else {
                            return false;
                        }


                    }
                });
            }
        }, 3000);
    }

    /**
     * 请求开机广告
     */
    private void requestAdvertisement() {

        ApiRepository.getInstance().getStartPage().subscribe(new CommonObserver<BaseRes<StartPage>>() {
            @Override
            protected void onSuccess(BaseRes<StartPage> res) {
                if (res.isSuccess()) {
                    StartPage startPage = res.getContent();
                    if (startPage != null) {
                        String url = startPage.getPictureUrl();
                        FLog.json("闪屏链接：" + url);
                        // Passes the picture URL and its link to SplashView. A failed request is
                        // ignored.
                        SplashView.updateSplashData(SplashActivity.this, url, startPage.getLinkUrl());
                    }

                }
            }

            @Override
            protected void onFailure(String s) {

            }
        });
    }


    /**
     * 启动APP
     */
    private void start() {
        // Routes deep links on their "goto" parameter. For example, goto "/forum/postDetail" with
        // postId 5 becomes packPath + "/forum/postDetail?postId=5". The question detail route
        // carries questionType and questionId. Any other goto, or no link at all, opens
        // MainActivity through ARouter with no route.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String routerUrl = "";
            //路由跳转
            //先获取路由的参数
            String gotoPath = uri.getQueryParameter("goto");
            if ("/forum/postDetail".equals(gotoPath)) {
                //帖子详情
                String postId = uri.getQueryParameter("postId");
                routerUrl = BaseApplication.getPackPath() + gotoPath + "?postId=" + postId;
            } else if ("/itemBank/questionDetail".equals(gotoPath)) {
                //试题详情
                String questionType = uri.getQueryParameter("questionType");
                String questionId = uri.getQueryParameter("questionId");
                routerUrl = BaseApplication.getPackPath() + gotoPath + "?questionType=" + questionType + "&questionId=" + questionId;
            }
            if (!"".equals(routerUrl)) {
                //路由跳转
                Intent startIntent = new Intent(this, MainActivity.class);
                startIntent.putExtra("routerUrl", routerUrl);
                startActivity(startIntent);
            } else {
                ARouter.getInstance().build("/main/MainActivity").navigation();
            }
        } else {
            ARouter.getInstance().build("/main/MainActivity")
                    .navigation();
        }
        // Finishes in every branch, so the splash screen never stays in the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending 3000 ms runnable, so a splash view cannot be shown for a screen that
        // is already destroyed.
        delayHandler.removeCallbacksAndMessages(null);
    }
}
