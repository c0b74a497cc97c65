/*
 * Registration screen where the user enters a phone number, a verification code and a password.
 * Text watchers keep one "has content" flag per field and pass all three to changeBtnStatus, which
 * enables and restyles the register button only while every field is non-empty. Tapping the code
 * button disables it, starts a two-minute countdown shown on the button and requests a code.
 * Tapping register sends the three values and opens the login route on success. initListener
 * dereferences views that initData assigns, so initData must run first.
 */
package com.obvetor.module_user.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvetor.base.utils.downtime.DownTimer;
import com.obvetor.base.utils.downtime.DownTimerListener;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.TitleActivity;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.widget.webview.CommonWebViewActivity;
import com.obvetor.module_user.R;

import io.reactivex.Observable;

@Route(path = "/user/RegisterPage")
public class RegisterActivity extends TitleActivity implements View.OnClickListener {



    /**
     * Created in initListener; its ticks write the remaining seconds onto getCodeButton, its
     * finish re-enables that button, and onDestroy cancels it.
     */
    private DownTimer downTimer;

    //注册输入框
    EditText phoneInput;
    EditText verificationCodeInput;
    TextView getCodeButton;

    EditText passwordInput;
    TextView registerButton;

    /**
     * Opens the privacy page in a web view when tapped; tv_xy_4 does the same for the user
     * agreement.
     */
    private TextView tv_xy_2;

    private TextView tv_xy_4;
    /**
     * 手机号输入框是否有内容
     */
    private boolean isPhoneNumberReady = false;
    /**
     * 验证码输入框是否有内容
     */
    private boolean isVerificationCodeReady = false;
    /**
     * 密码输入框是否有内容
     */
    private boolean isPwdReady = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData() {
        initTitle();
        // These lookups must finish before initListener attaches watchers, or the
        // addTextChangedListener calls would hit null fields.
        phoneInput = findViewById(R.id.ed_phone);
        verificationCodeInput = findViewById(R.id.ed_verificationCode);
        getCodeButton = findViewById(R.id.btn_verificationCode);
        getCodeButton.setOnClickListener(this);
        passwordInput = findViewById(R.id.ed_pwd);

        registerButton = findViewById(R.id.btn_register);
        registerButton .setOnClickListener(this);

        tv_xy_2 = findViewById(R.id.tv_xy_2);
        tv_xy_4 = findViewById(R.id.tv_xy_4);

        tv_xy_2.setOnClickListener(this);
        tv_xy_4.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // 初始化 DownTimer 对象
        downTimer = new DownTimer();
        // The listener is set before any click can call startDown, so the first tick already has a
        // handler.
        downTimer.setListener(new DownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 119500 ms remaining shows "119s" and 999 ms shows
                // "0s".
                getCodeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // This is the only place the code button becomes clickable again after a request,
                // so it stays disabled for the full countdown even when the request fails.
                getCodeButton.setEnabled(true);
                getCodeButton.setText(R.string.getVerificationCode);
            }
        });
        //手机号输入框得监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Each watcher updates only its own flag but passes all three, so clearing the
                // password after the phone and code are filled sets isPwdReady false and disables
                // the button again.
                isPhoneNumberReady = sequence.length() > 0;
                changeBtnStatus(isPhoneNumberReady,isVerificationCodeReady,isPwdReady);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
        //验证码输入框得监听
        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                isVerificationCodeReady = sequence.length() > 0;
                changeBtnStatus(isPhoneNumberReady,isVerificationCodeReady,isPwdReady);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
        //密码
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                isPwdReady = sequence.length() > 0;
                changeBtnStatus(isPhoneNumberReady,isVerificationCodeReady,isPwdReady);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    private void initTitle() {
        setTitleText("注册账号",null);
    }
    @Override
    public void onClick(View view) {
        Intent webViewIntent;
        Observable register;
        if( view.getId() == R.id.btn_verificationCode) {
            // Disabling before the request prevents a second tap from starting another countdown
            // and request; 2 * 60 * 1000 = 120000 ms with 1000 ms ticks gives about 120 updates.
            getCodeButton.setEnabled(false);
            downTimer.startDown(2 * 60 * 1000L, 1000L);

            // The phone text is sent as typed, with no trimming or format check.
            register = ApiRepository.getInstance().getVerifyCode(phoneInput.getText().toString(),1);
            register.subscribe(new CommonObserver<BaseRes>() {
                @Override
                protected void onSuccess(BaseRes baseRes) {
                  // A reply that arrives but is not successful shows the server's message; success
                  // only logs, because the countdown is already running.
                  if(baseRes.isSuccess()){
                      FLog.d("发送成功");
                  }else {
                      showToast(baseRes.getMessage());
                  }
                }

                @Override
                protected void onFailure(String message) {
                    showToast(message);
                }
            });
        }else if( view.getId() == R.id.btn_register) {
            // Values are read at tap time, untrimmed, and passed to register in the order phone,
            // password, code.
            String phone = phoneInput.getText().toString();
            String verifyCode = verificationCodeInput.getText().toString();
            String pwd = passwordInput.getText().toString();
            register = ApiRepository.getInstance().register(phone,pwd,verifyCode);
            register.subscribe(new CommonObserver<BaseRes>() {
                @Override
                protected void onSuccess(BaseRes baseRes) {
                    if(baseRes.isSuccess()){
                        // On success the login route opens, but this screen is not finished, so it
                        // stays on the back stack.
                        ARouter.getInstance().
                                build("/user/LoginPage")
                                .navigation();
                    }else{
                        showToast(baseRes.getMessage());
                    }
                }

                @Override
                protected void onFailure(String message) {
                    showToast(message);
                }
            });
        }else if( view.getId() == R.id.tv_xy_2){
            webViewIntent = new Intent(this, CommonWebViewActivity.class);
            // The page address is built from BaseApplication.getPackPath() plus a fixed path, and
            // the web view receives it in the "url" extra and the heading in the "title" extra.
            webViewIntent.putExtra("url", BaseApplication.getPackPath()+"/privacyProtocol");
            webViewIntent.putExtra("title", "隐私协议");
            startActivity(webViewIntent);

        }else if( view.getId() == R.id.tv_xy_4){
            webViewIntent = new Intent(this, CommonWebViewActivity.class);
            webViewIntent.putExtra("url", BaseApplication.getPackPath()+"/agreement");
            webViewIntent.putExtra("title", "用户协议");
            startActivity(webViewIntent);
        }

    }
    /**
     * 注册按钮的状态
     * @param isPhoneNumberReady
     * @param isVerificationCodeReady
     * @param isPwdReady
     */
    private void changeBtnStatus(boolean isPhoneNumberReady, boolean isVerificationCodeReady, boolean isPwdReady) {
        // The register button is enabled and uses bg_button only when all three flags are true;
        // any false flag gives the disabled gray style.
        if (isPhoneNumberReady && isVerificationCodeReady&& isPwdReady) {
            registerButton.setEnabled(true);
            registerButton.setBackgroundResource(R.drawable.bg_button);
        } else {
            registerButton.setEnabled(false);
            registerButton.setBackgroundResource(R.drawable.bg_login_btn_gray);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, which would otherwise keep this screen and its views alive.
        downTimer.cancel();
    }
}
