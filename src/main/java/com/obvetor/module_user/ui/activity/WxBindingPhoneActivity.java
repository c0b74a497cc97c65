/*
 * Screen that links an account authorised through WeChat to a phone number. ARouter injects
 * openId, code and state in onCreate. initBodyUI finds the views, then initData creates the
 * countdown and adds text watchers that enable the bind button only while the phone and code
 * fields are non-empty. The code button starts a two-minute countdown and requests a code. The
 * bind button calls login with the phone, the injected code and openId, and the typed code; on
 * success it stores the returned user, opens the main route and posts a PageRefresh event.
 */
package com.obvetor.module_user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.obvetor.base.utils.downtime.DownTimer;
import com.obvetor.base.utils.downtime.DownTimerListener;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.TitleActivity;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.eventbus.PageRefresh;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.common.widget.webview.CommonWebViewActivity;
import com.obvetor.library_base.R;

import io.reactivex.Observable;

@Route(path = "/user/WxBindingPhonePage")
public class WxBindingPhoneActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Filled by ARouter.getInstance().inject in onCreate from the route's "openId" extra;
     * Autowired injection needs a non-private field, and login reads it together with code.
     */
    @Autowired(name = "openId")
    public String openId;
    @Autowired(name = "code")
    public String code;
    @Autowired(name = "state")
    public String state;


    /**
     * Created in initData; it drives the seconds shown on getCodeButton, and onDestroy cancels it.
     */
    private DownTimer downTimer;

    EditText phoneInput;
    EditText verificationCodeInput;
    TextView getCodeButton;
    TextView bindingButton;

    private TextView tv_xy_2;

    private TextView tv_xy_4;

    /**
     * 手机号输入框是否有内容
     */
    private boolean isPhoneNumberReady = false;
    /**
     * 验证码输入框是否有内容
     */
    private boolean isVCodeReady = false;

    /**
     * Supplies the layout for the body area under the title bar that TitleActivity provides.
     */
    @Override
    protected int setBodyViewId() {
        return R.layout.activity_wxbindingphone;
    }

    @Override
    protected void initBodyUI() {
        initTitle();
        // initData and onClick read these fields, so this lookup has to happen before them.
        phoneInput = findViewById(R.id.ed_phone);
        verificationCodeInput = findViewById(R.id.ed_verificationCode);
        getCodeButton = findViewById(R.id.btn_getVerification);
        getCodeButton.setOnClickListener(this);
        bindingButton = findViewById(R.id.btn_binding);
        bindingButton .setOnClickListener(this);

        tv_xy_2 = findViewById(R.id.tv_xy_2);
        tv_xy_4 = findViewById(R.id.tv_xy_4);

        tv_xy_2.setOnClickListener(this);
        tv_xy_4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Observable observable;
        Intent webViewIntent;
        if (id == R.id.btn_getVerification) {
            // Disabling the button before the request stops repeat taps until onFinish; the
            // countdown runs 120000 ms in 1000 ms steps whatever the request returns.
            getCodeButton.setEnabled(false);
            downTimer.startDown(2 * 60 * 1000L, 1000L);
            // The phone text is sent untrimmed, with 3 as the second argument.
            observable = ApiRepository.getInstance().getVerifyCode(phoneInput.getText().toString(),3);
            observable.subscribe(new CommonObserver<BaseRes>() {
                @Override
                protected void onSuccess(BaseRes baseRes) {
                    if(baseRes.isSuccess()){
                        FLog.d(baseRes.getMessage());
                    }else{
                        showLongToast(baseRes.getMessage());
                    }
                }

                @Override
                protected void onError(String message) {
                    showLongToast(message);
                }
            });
        } else if (id == R.id.btn_binding) {
            // The arguments go in the order phone, injected code, injected openId, empty string,
            // typed code and "3", taking the two fields' text at tap time.
            observable = ApiRepository.getInstance()
                    .login(phoneInput.getText().toString(),code,openId,"",
                            verificationCodeInput.getText().toString(),"3");
            observable.subscribe(new CommonObserver<BaseRes>() {
                @Override
                protected void onSuccess(BaseRes baseRes) {
                    if(baseRes.isSuccess()){
                        // This relies on getContent() returning a UserInfo; a successful reply
                        // with other content would throw here.
                        BaseApplication.setUserInfo((UserInfo) baseRes.getContent());
                        ARouter.getInstance().build("/main/MainActivity").navigation();
                        // The refresh event is posted after setUserInfo, so any subscriber that
                        // reads BaseApplication's user info at that point gets the new user.
                        RxBus.getDefault().post(new PageRefresh());
                    }else{
                        showLongToast(baseRes.getMessage());
                    }
                }

                @Override
                protected void onError(String message) {
                    showLongToast(message);
                }
            });
        }else if( view.getId() == R.id.tv_xy_2){
            webViewIntent = new Intent(this, CommonWebViewActivity.class);
            // Unlike the code button, the agreement links take their addresses from UrlUtil and
            // pass them in the "url" extra with a fixed "title".
            webViewIntent.putExtra("url", UrlUtil.privacy_protocol_url());
            webViewIntent.putExtra("title", "隐私协议");
            startActivity(webViewIntent);

        }else if( view.getId() == R.id.tv_xy_4){
            webViewIntent = new Intent(this, CommonWebViewActivity.class);
            webViewIntent.putExtra("url", UrlUtil.agreementUrl());
            webViewIntent.putExtra("title", "用户协议");
            startActivity(webViewIntent);
        }
    }

    /**
     * Dereferences views assigned in initBodyUI, so initBodyUI must run first.
     */
    @Override
    protected void initData() {
        super.initData();
        // The bind button starts disabled because both fields start empty and no watcher has fired
        // yet.
        bindingButton.setEnabled(false);
        downTimer = new DownTimer();
        downTimer.setListener(new DownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Truncating division makes 59999 ms remaining show "59s".
                getCodeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                getCodeButton.setText(R.string.getVerificationCode);
                getCodeButton.setEnabled(true);
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Each watcher sets its own flag and passes both, so emptying either field
                // disables binding even if the other is filled.
                isPhoneNumberReady = sequence.length() > 0;
                changeBtnStatus(isPhoneNumberReady,isVCodeReady);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                isVCodeReady = sequence.length() > 0;
                changeBtnStatus(isPhoneNumberReady,isVCodeReady);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }
    private void initTitle() {
        setTitleText("微信登录",null);
    }
    /**
     * 验证码输入框与手机号输入框是否有内容（输入内容），改变绑定按钮的背景与状态
     * @param isPhoneReady
     * @param isCodeReady
     */
    private void changeBtnStatus(boolean isPhoneReady,boolean isCodeReady) {
        // Only the case where both are true enables the bind button with bg_button; every other
        // case gives the disabled gray background.
        if (isPhoneReady && isCodeReady) {
            bindingButton.setEnabled(true);
            bindingButton.setBackgroundResource(R.drawable.bg_button);
        } else {
            bindingButton.setEnabled(false);
            bindingButton.setBackgroundResource(R.drawable.bg_login_btn_gray);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injected fields are filled only after super.onCreate returns, so anything that runs
        // inside super.onCreate sees openId, code and state as null.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, which would otherwise keep this screen and its views alive.
        downTimer.cancel();
    }

}
