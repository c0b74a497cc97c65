/*
 * Phone number and verification code login screen; its host must implement
 * OnFragmentInteractionListener so the user can switch back to account login. initData fills in
 * the last saved phone number and creates a countdown timer. The timer shows the remaining seconds
 * on the code button and turns it back on at the end. initData also adds watchers that turn the
 * login button on only while both fields have text. Requesting a code starts a two-minute
 * countdown and calls getVerifyCode. Login checks the agreement flag, calls login with type "2"
 * and on success stores the user, opens the main page and posts PageRefresh.
 */
package com.obvetor.library_base.ui.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.obvetor.base.sp.Sp;
import com.obvetor.base.utils.downtime.DownTimer;
import com.obvetor.base.utils.downtime.DownTimerListener;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.eventbus.PageRefresh;
import com.obvetor.library_base.common.jpush.JPushHelper;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.ui.activity.LoginActivity;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach, which throws unless the host implements the interface.
     */
    private OnFragmentInteractionListener listener;
    private boolean isPhoneNumberReady = false; // 是否已输入手机号
    private boolean isVerificationCodeReady = false; // 是否已输手机验证码

    TextView btnAccountLogin;

    EditText edPhone;

    EditText edVerificationCode;

    TextView btnVerificationCode;

    TextView btnLogin;

    /**
     * Created in initData. onDestroy cancels it if it exists.
     */
    private DownTimer downTimer;

    /**
     * Links that open the privacy policy and the user agreement in an in-app web page.
     */
    private TextView tv_xy_2;
    private TextView tv_xy_4;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initData ever ran.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    @Override
    protected int setRootLayoutId() {
        return R.layout.fragment_phone_login;
    }

    @Override
    protected void initUI(View rootLayout) {
        setListener(rootLayout);
    }

    @Override
    protected void initData() {
        // 设置默认登陆账号
        edPhone.setText(Sp.getMString(getContext(), "sp_last_login_user", ""));

        // Prefilled text marks the phone as ready, but the login button keeps its layout state
        // until a watcher fires.
        if (edPhone.getText().length() > 0) {
            isPhoneNumberReady = true;
        }
        downTimer = new DownTimer();
        downTimer.setListener(new DownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (btnVerificationCode != null) {
                    // Integer division drops the remainder: 119500 ms left shows "119s". The count
                    // starts from the duration passed to startDown.
                    btnVerificationCode.setText(millisUntilFinished / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                if (btnVerificationCode != null) {
                    // Turns back on the button the click handler turned off, and restores its
                    // original label.
                    btnVerificationCode.setEnabled(true);
                    btnVerificationCode.setText(R.string.getVerificationCode);
                }
            }
        });
        // Added after the prefill, so setText above does not trigger it; that is why the flag is
        // set by hand.
        edPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    isPhoneNumberReady = true;
                } else {
                    isPhoneNumberReady = false;
                }
                // Called with both flags; the button is enabled only when phone and code are both
                // non-empty.
                changeLoginBtnStatus(isPhoneNumberReady, isVerificationCodeReady);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edVerificationCode.addTextChangedListener(new TextWatcher() {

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
                changeLoginBtnStatus(isPhoneNumberReady, isVerificationCodeReady);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_account_login) {
            if (listener != null) {
                listener.showAccountLoginView();
            }
        } else if (id == R.id.btn_verificationCode) {
            // Any non-empty text counts as a phone number here. An empty field only shows a toast
            // and leaves the code button enabled.
            if (!edPhone.getText().toString().isEmpty()) {
                // The button is turned off and the countdown starts before the request is sent. A
                // failed request therefore still blocks the button for 2 * 60 * 1000 = 120000 ms,
                // ticking every 1000 ms.
                btnVerificationCode.setEnabled(false);
                downTimer.startDown(2 * 60 * 1000L, 1000L);
                ApiRepository.getInstance().getVerifyCode(edPhone.getText().toString(), 0)
                        .subscribe(new CommonObserver<BaseRes>() {
                            @Override
                            protected void onSuccess(BaseRes baseRes) {
                                // On success the server message is only logged; the user sees a
                                // toast only for a failed result or an error.
                                if (baseRes.isSuccess()) {
                                    FLog.d(baseRes.getMessage());
                                } else {
                                    showLongToast(baseRes.getMessage());
                                }
                            }

                            @Override
                            protected void onError(String errorMsg) {
                                showLongToast(errorMsg);
                            }
                        });
            } else {
                ToastUtils.showLong("请输入手机号");
            }
        } else if (id == R.id.btn_login) {
            //如果没同意协议 不允许登录
            if (getActivity() instanceof LoginActivity) {
                // The agreement check applies only when the host is a LoginActivity.
                LoginActivity activity = (LoginActivity) getActivity();
                if (!activity.isAgree()) {
                    ToastUtil.toastShortMessage("请先同意隐私政策");
                    return;
                }
            }
            showLoadingDialog("正在登录...");
            // Same login call as the account screen: the phone first, the code fifth, empty
            // password and other slots, and login type "2".
            ApiRepository.getInstance().login(edPhone.getText().toString(), "", "", "", edVerificationCode.getText().toString(), "2")
                    .subscribe(new CommonObserver<BaseRes>() {
                        @Override
                        protected void onSuccess(BaseRes baseRes) {
                            // The loading dialog is dismissed on both paths before any toast or
                            // navigation.
                            dimissLoadingDialog();
                            if (baseRes.isSuccess()) {
                                //保存登录名
                                Sp.putMString(getContext(), "sp_last_login_user", edPhone.getText().toString());
                                //保存登录返回数据
                                UserInfo userInfo = (UserInfo) baseRes.getContent();
                                // User info is stored before push setup and navigation, so the
                                // main page and PageRefresh subscribers can read it.
                                BaseApplication.setUserInfo(userInfo);
                                JPushHelper.init(getContext().getApplicationContext());
                                ARouter.getInstance().build("/main/MainActivity").navigation();
                                RxBus.getDefault().post(new PageRefresh());
                            } else {
                                // A failed result shows the server message and keeps the user on
                                // this screen.
                                showLongToast(baseRes.getMessage());
                            }
                        }

                        @Override
                        protected void onError(String errorMsg) {
                            dimissLoadingDialog();
                            showLongToast(errorMsg);
                        }
                    });
        } else if (id == R.id.tv_xy_2) {
            // Both agreement links build the same kind of config with setNavBarHidden(1), a title
            // and a URL, and open the /base/H5PAGE route with isFit false. Only the title and URL
            // differ between them.
            H5NavigatorParams.Config config2 = new H5NavigatorParams.Config();
            config2.setNavBarHidden(1);
            config2.setTitle("隐私协议");
            config2.setUrlString(UrlUtil.privacy_protocol_url());
            ARouter.getInstance()
                    .build("/base/H5PAGE")
                    .withSerializable("config", config2)
                    .withBoolean("isFit", false)
                    .navigation();
        } else if (id == R.id.tv_xy_4) {
            H5NavigatorParams.Config config4 = new H5NavigatorParams.Config();
            config4.setNavBarHidden(1);
            config4.setTitle("用户协议");
            config4.setUrlString(UrlUtil.agreementUrl());
            ARouter.getInstance()
                    .build("/base/H5PAGE")
                    .withSerializable("config", config4)
                    .withBoolean("isFit", false)
                    .navigation();
        }
    }

    /**
     * Binds the views and click listeners, including the two agreement links. The edit texts get
     * their watchers later in initData.
     */
    private void setListener(View rootLayout) {
        btnAccountLogin = rootLayout.findViewById(R.id.btn_account_login);
        btnAccountLogin.setOnClickListener(this);

        edPhone = rootLayout.findViewById(R.id.ed_phone);

        edVerificationCode = rootLayout.findViewById(R.id.ed_verificationCode);

        btnVerificationCode = rootLayout.findViewById(R.id.btn_verificationCode);
        btnVerificationCode.setOnClickListener(this);

        btnLogin = rootLayout.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        tv_xy_2 = rootLayout.findViewById(R.id.tv_xy_2);
        tv_xy_4 = rootLayout.findViewById(R.id.tv_xy_4);
        tv_xy_2.setOnClickListener(this);
        tv_xy_4.setOnClickListener(this);
    }

    /**
     * Implemented by the host activity so this fragment can ask it to switch to the account login
     * view.
     */
    public interface OnFragmentInteractionListener {
        void showAccountLoginView();
    }

    private void changeLoginBtnStatus(boolean isPhoneNumberReady, boolean isVerificationCodeReady) {
        // Both fields must be non-empty. For example, a saved phone number with an empty code
        // keeps the button disabled with the gray background.
        if (isPhoneNumberReady && isVerificationCodeReady) {
            btnLogin.setEnabled(true);
            btnLogin.setBackgroundResource(R.drawable.bg_button);
        } else {
            btnLogin.setEnabled(false);
            btnLogin.setBackgroundResource(R.drawable.bg_login_btn_gray);
        }
    }
}
