/*
 * First step of a password reset: the user types a phone number and a verification code. The
 * get-code button requests a code for the typed number and starts a 120-second countdown shown on
 * the button. The next button is enabled only while both fields are non-empty, and it opens the
 * second page with the two values as "account" and "smsCode". initListener uses views and the
 * timer target found in initView, so it relies on running after it.
 */
package com.obvetor.module_user.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvetor.base.utils.downtime.DownTimer;
import com.obvetor.base.utils.downtime.DownTimerListener;
import com.obvetor.library_base.base.TitleActivity;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.module_user.R;

@Route(path = "/user/ForgetPwdPage1")
public class ForgetPwdActivity1 extends TitleActivity implements View.OnClickListener {
    EditText phoneEdit,verificationCodeEdit;
    TextView nextButton,getCodeButton;
    /**
     * These two flags are shared by both text watchers, so a change in either field re-evaluates
     * the button from both.
     */
    private boolean isPhoneNumberReady=false;
    private boolean isVCodeReady=false;
    private DownTimer downTimer;
    /**
     * The button is enabled only when both fields are non-empty; for example, a typed number with
     * an empty code leaves it disabled and gray.
     */
    private void changeBtnStatus(boolean isPhoneReady,boolean isCodeReady){
        if(isPhoneReady&&isCodeReady){
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.bg_button);
        }else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.bg_login_btn_gray);
        }
    }

    private void initTitle(){
        setTitleText("忘记密码",null);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Starts disabled because both flags are false until a text change arrives.
        nextButton.setEnabled(false);
        downTimer = new DownTimer();
        downTimer.setListener(new DownTimerListener() {
            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                // The button becomes usable again only here, when the countdown ends.
                getCodeButton.setText(R.string.getVerificationCode);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the time, so 119500 ms left shows "119s".
                getCodeButton.setText((millisUntilFinished/1000)+"s");
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    isPhoneNumberReady=true;
                }else {
                    isPhoneNumberReady=false;
                }
                changeBtnStatus(isPhoneNumberReady,isVCodeReady);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verificationCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    isVCodeReady=true;
                }else {
                    isVCodeReady=false;
                }
                changeBtnStatus(isPhoneNumberReady,isVCodeReady);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpwd_1;
    }

    @Override
    protected void initView() {
        phoneEdit=findViewById(R.id.ed_phone);
        verificationCodeEdit=findViewById(R.id.ed_verificationCode);
        nextButton=findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        getCodeButton=findViewById(R.id.btn_getVerificationCode);
        getCodeButton.setOnClickListener(this);
        initTitle();
    }

    @Override
    public void onClick(View v) {
        if(v==getCodeButton){
            // Disabling the button before the countdown starts prevents a second request until
            // onFinish; the countdown keeps running even if the request below fails.
            getCodeButton.setEnabled(false);
            // The countdown runs 120000 ms in all and ticks every 1000 ms.
            downTimer.startDown(120000,1000);
            ApiRepository.getInstance().getVerifyCode(phoneEdit.getText().toString(),2).subscribe(new CommonObserver<BaseRes>() {
                @Override
                protected void onSuccess(BaseRes res) {
                    // A response that reports success shows nothing; only a failure message is
                    // shown.
                    if(!res.isSuccess()){
                        showToast(res.getMessage());
                    }
                }

                @Override
                protected void onError(String msg) {
                    showToast(msg);
                }
            });
        }else if(v==nextButton){
            // The typed values are passed without checks, under the names that the second page's
            // @Autowired fields read.
            ARouter.getInstance().build("/user/ForgetPwdPage2")
                    .withString("account",phoneEdit.getText().toString())
                    .withString("smsCode",verificationCodeEdit.getText().toString()).navigation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, which would otherwise keep this screen and its views alive.
        downTimer.cancel();
    }
}
