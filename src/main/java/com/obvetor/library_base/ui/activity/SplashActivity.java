/*
 * Drives app start-up through up to three gates in order: an install signature check, a one-time
 * privacy consent, and then a splash view. A failed signature check stops the flow behind an
 * alert, and consent is remembered under sp_privacy_policy once accepted. When the splash is
 * dismissed, start turns any deep link in the launch intent into a routerUrl for MainActivity or
 * opens the main page through the router. Separately, once the splash finishes caching,
 * requestAdvertisement fetches the start page data and hands a changed picture URL to SplashView.
 */
package com.obvetor.library_base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.utils.Log;
import com.obvetor.base.sp.Sp;
import com.obvetor.base.utils.SignCheckUtil;
import com.obvetor.base.utils.StatusBarUtil;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseActivity;
import com.obvetor.library_base.common.bean.StartPage;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.common.widget.SplashView;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;
import com.obvetor.library_base.common.widget.dialog.PrivacyPolicyDialog;

public class SplashActivity  extends BaseActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Name of the preferences file holding the last splash picture URL under IMG_URL; this class
     * only reads that key and never writes it.
     */
    private static final String SP_NAME = "splash";
    private static final String IMG_URL = "splash_img_url";

    @Override
    protected int setContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        //设置全屏（半透明）
        StatusBarUtil.setTranslucentStatus(this);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void initData() {
        super.initData();


        //APP签名校验
        SignCheckUtil signCheckUtil = new SignCheckUtil(getApplicationContext(),"58:50:91:6B:EF:79:99:B1:D3:18:02:54:10:F5:7E:B1:AF:19:59:61");
        // On failure the method returns after showing the alert, so neither the consent dialog nor
        // the splash is reached on this launch.
        if(!signCheckUtil.check()){
            String content = "安装包非官方签名包，无法正常使用，请到官方渠道下载安装包。";
            CommonAlertDialog dialog = new CommonAlertDialog(this,content,false,true,"取消","确定");
            // Confirm dismisses and finishes the activity; cancel only dismisses, leaving the
            // activity open with nothing further started.
            dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                @Override
                public void onCancel(View view) {
                    dialog.dismiss();
                }

                @Override
                public void onComfirm(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
            return;
        }

        // Until the agree button has stored true under this key, every launch shows the consent
        // dialog before any splash.
        if(!Sp.getBoolean(this,"sp_privacy_policy")){
            showPrivacyPolicyDialog();
        }
        else{
            showSplash();
        }
    }

    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        dialog.setListener(new PrivacyPolicyDialog.PolicyDialogListener() {
            @Override
            public void onAgreeClick(View v) {
                dialog.dismiss();
                // The splash starts before the consent flag is written, so the flag is saved even
                // though the splash is already on screen.
                showSplash();
                Sp.putBoolean( SplashActivity.this,"sp_privacy_policy",true);
            }

            @Override
            public void onDisagreeClick(View v) {
                dialog.dismiss();
                // Disagreeing finishes without writing the flag, so the dialog appears again on
                // the next launch.
                finish();
            }

            @Override
            public void onUserPolicyClick(View v) {

                H5NavigatorParams.Config config = new H5NavigatorParams.Config();
                config.setNavBarHidden(1);
                config.setTitle("");
                // Only this link sets setFitWindow(false) on the config; the privacy link below
                // leaves it unset.
                config.setFitWindow(false);
                config.setUrlString(UrlUtil.agreementUrl());
                ARouter.getInstance().build("/base/H5PAGE").withSerializable("config", config).withBoolean("isFit",false).navigation();

            }

            @Override
            public void onPrivacyPolicyClick(View v) {

                H5NavigatorParams.Config config = new H5NavigatorParams.Config();
                config.setNavBarHidden(1);
                config.setTitle("");
                config.setUrlString(UrlUtil.privacy_protocol_url());
                ARouter.getInstance().build("/base/H5PAGE").withSerializable("config", config).withBoolean("isFit",false).navigation();


            }
        });
        dialog.show();
    }

    private void showSplash() {
        // Passes 3 and the bundled splash drawable to SplashView; the listener sends clicks,
        // dismissal and cache completion to the methods below.
        SplashView.showSplashView(SplashActivity.this, 3,  R.drawable.splash, new SplashView.OnSplashViewActionListener() {
            @Override
            public boolean onSplashImageClick(String actionUrl) {
                Log.d(TAG, "onSplashImageClick:" + actionUrl);
                // Accepts only URLs longer than four characters that start with http, which covers
                // both http and https; for example, http alone (length 4) is rejected. An accepted
                // URL is encoded into a webpage route for MainActivity, the splash finishes, and
                // the method returns true; any other value returns false.
                if(actionUrl != null && actionUrl.length() > 4 && actionUrl.substring(0, 4).equals("http")){
                    Intent newIntent = new Intent(SplashActivity.this, MainActivity.class);
                    String routerUrl = UrlUtil.baseUrl() + "/webpage?url=" + Uri.encode(actionUrl);
                    newIntent.putExtra("routerUrl", routerUrl);
                    startActivity(newIntent);
                    finish();
                    return true;
                }
                else {
                    return false;
                }
            }



            @Override
            public void onSplashViewDismiss(boolean initiative) {
              // The initiative flag is ignored, so every dismissal leads on to the main screen.
              start();
            }


            @Override
            public void onCompleteCaching(boolean success) {
                // The success flag is ignored, so the start page request goes out whether caching
                // worked or not.
                requestAdvertisement();
            }
        });
    }

    private void requestAdvertisement() {

        // 请求广告资源图片
        ApiRepository.getInstance().getStartPage()
                .subscribe(new CommonObserver<BaseRes<StartPage>>() {
                    @Override
                    protected void onSuccess(BaseRes<StartPage> baseRes) {

                        Log.d(TAG, "requestAdvertisement onSuccess:" + baseRes.toString());

                        if (baseRes.isSuccess()) {
                            StartPage startPage = baseRes.getContent();

                            // A successful reply with no content returns here without touching the
                            // splash data.
                            if(startPage == null)return;
                            final String url_PictureUrl = startPage.getPictureUrl();

                            // 检测是否与当前广告相同
                            SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                            String url = sp.getString(IMG_URL, null);

                            // Splash data is updated only when nothing is stored yet or the stored
                            // URL differs from the new picture URL.
                            if (url == null || !url.equals(url_PictureUrl)) {
                                SplashView.updateSplashData(SplashActivity.this, url_PictureUrl, startPage.getLinkUrl());
                            }

                            FLog.json("闪屏链接："+url_PictureUrl);
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        Log.d(TAG, "requestAdvertisement onError:" + errorMsg);
                    }
                });
    }



    private void start() {
        // 进入主页

        Intent intent = getIntent();
        startMainActivity(intent);

    }

    private void startMainActivity(Intent intent){
        Uri uri = intent.getData();
        // Without intent data the main page opens through the router and the splash finishes.
        if(uri != null) {
            String routerUrl = "";

            String gotoParams = uri.getQueryParameter("goto");
            // For example, goto=/forum/postDetail&postId=42 gives baseUrl() +
            // /forum/postDetail?postId=42. A missing parameter is concatenated as the text null.
            if ("/forum/postDetail".equals(gotoParams)) {
                String postId = uri.getQueryParameter("postId");
                routerUrl = UrlUtil.baseUrl() + gotoParams + "?postId=" + postId;
            } else if ("/itemBank/questionDetail".equals(gotoParams)) {
                String questionType = uri.getQueryParameter("questionType");
                String questionId = uri.getQueryParameter("questionId");
                routerUrl = UrlUtil.baseUrl() + gotoParams + "?questionType=" + questionType + "&questionId=" + questionId;
            } else if ("/shop/courseDetail".equals(gotoParams)) {
                String id = uri.getQueryParameter("id");
                routerUrl = UrlUtil.baseUrl() + gotoParams + "?id=" + id;
            }
            // Any other goto value leaves routerUrl empty, so the plain main route is used; the
            // activity finishes in every case.
            if (!"".equals(routerUrl)) {
                Intent newIntent = new Intent(this, MainActivity.class);
                newIntent.putExtra("routerUrl", routerUrl);
                startActivity(newIntent);
            } else {
                ARouter.getInstance().build("/main/MainActivity").navigation();
            }
            finish();
        } else {
            ARouter.getInstance().build("/main/MainActivity").navigation();
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
