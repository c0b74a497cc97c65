/*
 * Runs the sign-up screen, where a phone number, a verification code and a password must all be
 * nonempty before the register button is enabled. initBodyUI binds the views and sets up the
 * policy links, and initData then hangs text watchers and the countdown timer on those views, so
 * it relies on initBodyUI having run first. Asking for a code disables its button and starts a
 * two-minute countdown that re-enables it. Registering needs the policy box ticked and, on
 * success, routes to the login page. The box's state is also saved under sp_agree_policy on every
 * change.
 */
package com.obvetor.library_base.ui.activity;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.obvetor.base.sp.Sp;
import com.obvetor.base.utils.downtime.DownTimer;
import com.obvetor.base.utils.downtime.DownTimerListener;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.TitleActivity;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.utils.UrlUtil;

@Route(path = "/user/RegisterPage")
public class RegisterActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Bound in initBodyUI; initData and onClick read these views, so they must not run before the
     * binding.
     */
    EditText edPhone;
    EditText edVerificationCode;
    TextView btnVerificationCode;
    EditText edPwd;
    TextView btnRegister;
    private TextView tv_policy;
    private CheckBox checkBox;

    /**
     * Created in initData and cancelled in onDestroy, so a countdown still running when the screen
     * closes stops updating the code button.
     */
    private DownTimer downTimer;


    // 输入框输入true
    private boolean isPhoneNumberReady = false;
    /**
     * These flags are written only by the text watchers, so until the first edit the register
     * button keeps whatever enabled state and background the layout gives it.
     */
    private boolean isVerificationCodeReady = false;
    private boolean isPwdReady = false;


    @Override
    protected int setBodyViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initBodyUI() {

        initTitle();

        edPhone = findViewById(R.id.ed_phone);
        edVerificationCode = findViewById(R.id.ed_verificationCode);
        btnVerificationCode = findViewById(R.id.btn_verificationCode);
        btnVerificationCode.setOnClickListener(this);
        edPwd = findViewById(R.id.ed_pwd);
        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        tv_policy = findViewById(R.id.tv_policy);
        checkBox = findViewById(R.id.cb);


        // Saves each change of the box under sp_agree_policy; the check in onClick reads the box
        // itself, not this saved value.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              Sp.putBoolean( RegisterActivity.this,"sp_agree_policy",isChecked);
          }
        });

        // Both spans below open the same web page route with a hidden nav bar, an empty title and
        // isFit false, differing only in the URL they load.
        SpannableString spanContent = new SpannableString(getResources().getString(R.string.agree_policy_dec));
        ClickableSpan userPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                H5NavigatorParams.Config config = new H5NavigatorParams.Config();
                config.setNavBarHidden(1);
                config.setTitle("");
                config.setUrlString(UrlUtil.agreementUrl() );
                ARouter.getInstance().build("/base/H5PAGE").withSerializable("config", config).withBoolean("isFit",false).navigation();
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

                H5NavigatorParams.Config config = new H5NavigatorParams.Config();
                config.setNavBarHidden(1);
                config.setTitle("");
                config.setUrlString(UrlUtil.privacy_protocol_url());
                ARouter.getInstance().build("/base/H5PAGE").withSerializable("config", config).withBoolean("isFit",false).navigation();

            }
        };

        // Characters 7 to 16 open the privacy page and 18 to 23 the user agreement, because the
        // end index is exclusive. Each range also gets a color span with the same bounds, so the
        // link and its color line up. The offsets are fixed positions in the agree_policy_dec
        // text, so changing or translating that string needs new offsets, and an end past the
        // string's length makes setSpan throw.
        spanContent.setSpan(privacyPolicySpan, 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_light)), 7, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_light)), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(userPolicySpan, 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the links would be colored but do nothing.
        tv_policy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_policy.setText(spanContent);


    }

    @Override
    protected void initData() {
        super.initData();


        // One timer serves the whole screen; each tap on the code button restarts it through
        // startDown in onClick.
        downTimer = new DownTimer();
        downTimer.setListener(new DownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated: 119500 ms gives 119500 / 1000 = 119,
                // displayed as 119s.
                btnVerificationCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // This is the only place the code button is re-enabled after onClick disables it.
                btnVerificationCode.setEnabled(true);
                btnVerificationCode.setText(R.string.getVerificationCode);
            }
        });

        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Readiness only checks for a nonempty field, so a single space counts; no format
                // or length rule is applied to the phone, the code or the password here.
                if (s.length() > 0) {
                    isPhoneNumberReady = true;
                } else {
                    isPhoneNumberReady = false;
                }

                // Passes all three current flags, so the button reflects every field after each
                // edit, not only the field that changed.
                changeBtnStatus(isPhoneNumberReady, isVerificationCodeReady, isPwdReady);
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    isVerificationCodeReady = true;
                } else {
                    isVerificationCodeReady = false;
                }

                changeBtnStatus(isPhoneNumberReady, isVerificationCodeReady, isPwdReady);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    isPwdReady = true;
                } else {
                    isPwdReady = false;
                }

                changeBtnStatus(isPhoneNumberReady, isVerificationCodeReady, isPwdReady);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void initTitle(){
        setTitleText("注册账号", null);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.btn_verificationCode) {
                // Disabled before the request and kept disabled for the whole countdown whatever
                // the reply, so repeated taps cannot send more requests during that time.
                btnVerificationCode.setEnabled(false);
                // 1000 * 60 * 2 = 120000 milliseconds, two minutes, stepped every 1000
                // milliseconds, which matches onTick dividing by 1000.
                downTimer.startDown(1000 * 60 * 2, 1000);

                // Sends the phone text exactly as typed. Success only logs; a failed result or a
                // network error shows the message as a long toast and leaves the countdown
                // running.
                ApiRepository.getInstance().getVerifyCode(edPhone.getText().toString(), 1)
                        .subscribe(new CommonObserver<BaseRes>() {
                            @Override
                            protected void onSuccess(BaseRes baseRes) {
                                if (baseRes.isSuccess()) {
                                    FLog.d("发送成功");
                                } else {
                                    showLongToast(baseRes.getMessage());
                                }
                            }

                            @Override
                            protected void onError(String errorMsg) {
                                showLongToast(errorMsg);
                            }
                        });

        } else if (id == R.id.btn_register) {

                // An unchecked box shows a short toast and returns before any field is read or any
                // request is made.
                if(!checkBox.isChecked()){
                    ToastUtil.toastShortMessage("请先同意隐私政策");
                    return;
                }

                String account = edPhone.getText().toString();
                String code = edVerificationCode.getText().toString();
                String pwd = edPwd.getText().toString();
                // Note the argument order is account, password, code, which differs from the order
                // in which the fields are read above.
                ApiRepository.getInstance().register(account, pwd, code)
                        .subscribe(new CommonObserver<BaseRes>() {
                            @Override
                            protected void onSuccess(BaseRes baseRes) {
                                if (baseRes.isSuccess()) {
                                    // Success opens the login page through the router without
                                    // finishing this activity.
                                    ARouter.getInstance().build("/user/LoginPage").navigation();
                                } else {
                                    showLongToast(baseRes.getMessage());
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
        // Stops the countdown so its callbacks stop writing to this activity's views after it is
        // destroyed.
        downTimer.cancel();
    }

    /**
     * The parameters shadow the fields of the same name, and every caller passes those fields.
     * Enabled state and background change together: all three true gives bg_button, any false
     * gives bg_login_btn_gray.
     */
    private void changeBtnStatus(boolean isPhoneNumberReady, boolean isVerificationCodeReady, boolean isPwdReady) {
        if (isPhoneNumberReady && isVerificationCodeReady && isPwdReady) {
            btnRegister.setEnabled(true);
            btnRegister.setBackgroundResource(R.drawable.bg_button);
        } else {
            btnRegister.setEnabled(false);
            btnRegister.setBackgroundResource(R.drawable.bg_login_btn_gray);
        }
    }


}
