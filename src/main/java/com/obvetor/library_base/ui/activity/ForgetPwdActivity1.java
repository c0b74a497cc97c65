/*
 * First step of password recovery: the user types a phone number and an SMS code. "Get code"
 * disables itself, starts a 120-second countdown and asks ApiRepository to send a code. "Next"
 * checks the code with the server; on success it routes to /user/ForgetPwdPage2 with the account
 * and smsCode. Two text watchers keep a ready flag per field, and changeBtnStatus enables "Next"
 * only when both fields are non-empty.
 */
package com.obvetor.library_base.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvetor.base.utils.downtime.DownTimer;
import com.obvetor.base.utils.downtime.DownTimerListener;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.TitleActivity;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;

/**
 * 忘记密码-第一步
 */
@Route(path = "/user/ForgetPwdPage1")
public class ForgetPwdActivity1 extends TitleActivity implements View.OnClickListener {

    EditText edPhone, edVerificationCode;
    TextView btnGetVCode;
    Button btnNext;

    /**
     * Updated by the text watchers; both must be true before "Next" is enabled.
     */
    private boolean isPhoneNumberReady = false;
    private boolean isVCodeReady = false;

    /**
     * Created in initData and cancelled in onDestroy.
     */
    private DownTimer downTimer;

    @Override
    protected int setBodyViewId() {
        return R.layout.activity_forgetpwd_1;
    }

    @Override
    protected void initBodyUI() {
        edPhone = findViewById(R.id.ed_phone);
        edVerificationCode = findViewById(R.id.ed_verificationCode);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        btnGetVCode = findViewById(R.id.btn_getVerificationCode);
        btnGetVCode.setOnClickListener(this);

        initTitle();
    }

    private void initTitle() {
        setTitleText("忘记密码", null);
    }

    @Override
    protected void initData() {
        super.initData();
        // "Next" starts disabled until both text fields have content.
        btnNext.setEnabled(false);

        downTimer = new DownTimer();
        downTimer.setListener(new DownTimerListener() {
            @Override
            public void onTick(long sumTime) {
                // sumTime is in milliseconds and is shown as whole seconds, e.g. 119000 becomes
                // "119s".
                btnGetVCode.setText((sumTime / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // The button is re-enabled and its label restored only when the countdown ends.
                btnGetVCode.setEnabled(true);
                btnGetVCode.setText(R.string.getVerificationCode);
            }
        });

        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only checks that the field is non-empty; the number's format is not checked.
                if (charSequence.length() > 0) {
                    isPhoneNumberReady = true;
                } else {
                    isPhoneNumberReady = false;
                }
                changeBtnStatus(isPhoneNumberReady, isVCodeReady);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    isVCodeReady = true;
                } else {
                    isVCodeReady = false;
                }
                changeBtnStatus(isPhoneNumberReady, isVCodeReady);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == btnGetVCode) {
            // Disabled and counting down before the request is sent, so a failed request still
            // keeps the button locked for the full 120000 ms, ticking every 1000 ms.
            btnGetVCode.setEnabled(false);
            downTimer.startDown(120 * 1000, 1000);
            //请求验证码
            ApiRepository.getInstance().getVerifyCode(edPhone.getText().toString(), 2)
                    .subscribe(new CommonObserver<BaseRes>() {
                        @Override
                        protected void onSuccess(BaseRes res) {
                            if (!res.isSuccess()) {
                                showLongToast(res.getMessage());
                            }
                        }

                        @Override
                        protected void onError(String errorMsg) {
                            showLongToast(errorMsg);
                        }
                    });

        } else if (view == btnNext) {
            //校验验证码
            String checkCode = edVerificationCode.getText().toString();
            String mobile = edPhone.getText().toString();
            // mobile and checkCode are captured by the callback and passed on unchanged to the
            // next step.
            ApiRepository.getInstance().checkCode(checkCode, mobile).subscribe(new CommonObserver<BaseRes>() {
                @Override
                protected void onSuccess(BaseRes res) {
                    if (res.isSuccess()) {
                        ARouter.getInstance().build("/user/ForgetPwdPage2")
                                .withString("account", mobile)
                                .withString("smsCode", checkCode)
                                .navigation();
                    } else {
                        showLongToast(res.getMessage());
                    }
                }

                @Override
                protected void onError(String errorMsg) {
                    showLongToast(errorMsg);
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its ticks stop touching this activity's views.
        downTimer.cancel();
    }

    /**
     * 更改按钮状态
     */
    private void changeBtnStatus(boolean isPhoneNumberReady, boolean isVCodeReady) {
        // Switches the background as well as the enabled state, so the grey look always matches a
        // disabled button.
        if (isPhoneNumberReady && isVCodeReady) {
            btnNext.setEnabled(true);
            btnNext.setBackgroundResource(R.drawable.bg_button);

        } else {
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.drawable.bg_login_btn_gray);
        }
    }
}
