/*
 * Shows the phone-number login form: the user requests a verification code, which disables the
 * code button for a countdown, then logs in with the phone number and code. initData creates the
 * DownTimer and two text watchers; the watchers keep a readiness flag per field and call
 * changeLoginBtnStatus, so login is enabled only when both fields hold text. A successful login
 * stores the UserInfo, opens the main activity through ARouter and posts a sticky PageRefresh, and
 * any error is shown as a message. The host must implement OnFragmentInteractionListener so this
 * form can switch back to account login, and two agreement links open CommonWebViewActivity with a
 * url and a title.
 */
package com.obvetor.module_user.ui.frament;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.obvetor.base.utils.downtime.DownTimer;
import com.obvetor.base.utils.downtime.DownTimerListener;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.eventbus.PageRefresh;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.widget.webview.CommonWebViewActivity;
import com.obvetor.module_user.R;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {

    TextView accountLoginBtn;
    EditText phoneInput;
    EditText verificationCodeInput;
    TextView verificationCodeBtn, loginBtn;
    private TextView tv_xy_2, tv_xy_4;

    /**
     * Both flags start false and are changed only by the watchers in initData.
     */
    private boolean isPhoneNumberReady = false;//手机号是否已经输入了
    private boolean isVerificationCodeReady = false;//验证码是否输入了

    /**
     * Created in initData and cancelled in onDestroy; its listener drives the code button's text
     * and enabled state.
     */
    private DownTimer downTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_login;
    }

    @Override
    protected void initView(View view) {
        accountLoginBtn = view.findViewById(R.id.btn_account_login);
        accountLoginBtn.setOnClickListener(this);
        phoneInput = view.findViewById(R.id.ed_phone);
        verificationCodeInput = view.findViewById(R.id.ed_verificationCode);
        verificationCodeBtn = view.findViewById(R.id.btn_verificationCode);
        verificationCodeBtn.setOnClickListener(this);
        loginBtn = view.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);

        tv_xy_2 = view.findViewById(R.id.tv_xy_2);
        tv_xy_4 = view.findViewById(R.id.tv_xy_4);
        tv_xy_2.setOnClickListener(this);
        tv_xy_4.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        downTimer = new DownTimer();
        downTimer.setListener(new DownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (verificationCodeBtn != null) {
                    // Shows whole seconds by integer division, so 119400 ms remaining reads as
                    // 119s.
                    verificationCodeBtn.setText((millisUntilFinished / 1000) + "s");
                }
            }

            @Override
            public void onFinish() {
                if (verificationCodeBtn != null) {
                    // The code button is re-enabled only here, so after a request it stays
                    // disabled for the whole countdown even if sending the code fails.
                    verificationCodeBtn.setEnabled(true);
                    verificationCodeBtn.setText(R.string.getVerificationCode);
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text counts as ready; the phone number is not checked for length
                // or format.
                if (s.length() > 0) {
                    isPhoneNumberReady = true;
                } else {
                    isPhoneNumberReady = false;
                }
                changeLoginBtnStatus(isPhoneNumberReady, isVerificationCodeReady);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    isVerificationCodeReady = true;
                } else {
                    isVerificationCodeReady = false;
                }

                // Both flags are passed on every change, so emptying the code field disables login
                // even with a phone number entered.
                changeLoginBtnStatus(isPhoneNumberReady, isVerificationCodeReady);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Login is enabled with bg_button only when both the phone and the code fields are non-empty;
     * otherwise it is disabled and given the gray background, set here by resource id.
     */
    private void changeLoginBtnStatus(boolean isReady, boolean isVerificationCodeReady) {
        if (isReady && isVerificationCodeReady) {
            loginBtn.setEnabled(true);
            loginBtn.setBackgroundResource(R.drawable.bg_button);
        } else {
            loginBtn.setEnabled(false);
            loginBtn.setBackgroundResource(R.drawable.bg_login_btn_gray);
        }
    }

    private OnFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException when the host does not implement the interface, so after a
        // normal attach listener is never null.
        if (context instanceof OnFragmentInteractionListener) {
            this.listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown, which would otherwise keep this fragment and its views alive.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_account_login) {
            if (listener != null) {
                // Asks the host to swap this form for the account login form.
                listener.showAccountLoginView();
            }
        } else if (id == R.id.btn_verificationCode) {

            // The button is disabled before the request is sent, and the countdown starts with 120
            // * 1000 = 120000 ms in 1000 ms steps, so repeat taps are blocked for about two
            // minutes.
            verificationCodeBtn.setEnabled(false);
            downTimer.startDown(120 * 1000L, 1000L);

            // The phone text is sent as typed, even when empty, since the code button does not
            // depend on the readiness flags; 0 is the second argument. A success only logs the
            // server message, while a failure shows it.
            ApiRepository.getInstance().getVerifyCode(phoneInput.getText().toString(), 0)
                    .subscribe(new CommonObserver<BaseRes>() {
                        @Override
                        protected void onSuccess(BaseRes res) {
                            if (res.isSuccess()){
                                FLog.d(res.getMessage());
                            }else {
                                PhoneLoginFragment.this.showMessage(res.getMessage());
                            }
                        }

                        @Override
                        protected void onError(String err) {
                            PhoneLoginFragment.this.showMessage(err);
                        }
                    });

        } else if (id == R.id.btn_login) {
            // Passes the phone number first and the verification code fifth, with empty strings in
            // the other positions and "2" last; LoginFragment sends the password fourth and "1"
            // last instead.
            ApiRepository.getInstance()
                    .login(phoneInput.getText().toString(),
                            "",
                            "",
                            "",
                            verificationCodeInput.getText().toString(),
                            "2"
                    ).subscribe(new CommonObserver<BaseRes>() {
                @Override
                protected void onSuccess(BaseRes res) {
                    if (res.isSuccess()) {
                        // The content is cast to UserInfo unchecked, so a successful response is
                        // expected to carry a UserInfo object.
                        BaseApplication.setUserInfo((UserInfo) res.getContent());
                        //登陆成功，刷新个人中心，返回首页
                        ARouter.getInstance().build("/main/MainActivity").navigation();
                        // Posted with postSticky, whereas LoginFragment posts the same PageRefresh
                        // event with post.
                        RxBus.getDefault().postSticky(new PageRefresh());
                    }else {
                        PhoneLoginFragment.this.showMessage(res.getMessage());
                    }
                }

                @Override
                protected void onError(String err) {
                    PhoneLoginFragment.this.showMessage(err);
                }
            });
        } else if (id == R.id.tv_xy_2) {
            // Both agreement links open the same web view activity, passing the page address built
            // from the pack path under "url" and the screen title under "title".
            Intent intent2 = new Intent(getActivity(), CommonWebViewActivity.class);
            intent2.putExtra("url", BaseApplication.getPackPath() + "/privacyProtocol");
            intent2.putExtra("title", "隐私协议");
            startActivity(intent2);
        } else if (id == R.id.tv_xy_4) {
            Intent intent4 = new Intent(getActivity(), CommonWebViewActivity.class);
            intent4.putExtra("url", BaseApplication.getPackPath() + "/agreement");
            intent4.putExtra("title", "用户协议");
            startActivity(intent4);
        }
    }

    /**
     * Implemented by the host activity; onAttach rejects any host without it.
     */
    public interface OnFragmentInteractionListener {
        void showAccountLoginView();
    }
}
