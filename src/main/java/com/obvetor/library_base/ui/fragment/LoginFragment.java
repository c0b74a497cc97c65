/*
 * Account and password login screen that turns its login button on only while both fields have
 * text, and opens the main screen on a successful login. The host context must implement
 * OnFragmentInteractionListener or onAttach throws; the listener is used to switch to phone login.
 * initUI binds the views through setListener. initData fills in the last saved account and adds
 * text watchers that update two readiness flags and restyle the button. On login the host's
 * agreement flag is checked, then ApiRepository.login runs. On success the account name and user
 * info are saved, push starts, the main page opens and a PageRefresh is posted.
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
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.obvetor.base.sp.Sp;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.eventbus.PageRefresh;
import com.obvetor.library_base.common.jpush.JPushHelper;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.ui.activity.LoginActivity;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach, which throws unless the context implements the interface, so it is non-null
     * once the fragment is attached.
     */
    private OnFragmentInteractionListener listener;

    // 是否已输入手机号
    private boolean isPhoneNumberReady = false;
    // 是否已输入密码
    private boolean isPwdReady = false;

    /**
     * These views are bound in setListener during initUI and are null before that.
     */
    TextView btnPhoneLogin;

    EditText edAccount;

    EditText edPassword;

    TextView btnLogin;

    TextView btnForgetPwd;

    TextView btnRegister;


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
    protected int setRootLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initUI(View rootLayout) {
        setListener(rootLayout);
    }

    @Override
    protected void initData() {
        // 设置默认登陆账号
        edAccount.setText(Sp.getMString(getContext(), "sp_last_login_user", ""));

        // Prefilled text marks the account as ready, but the button is not restyled here. It keeps
        // its layout state until one of the watchers fires.
        if (edAccount.getText().length() > 0) {
            isPhoneNumberReady = true;
        }

        // Added after setText, so the prefill above does not trigger this watcher, and the flag
        // had to be set by hand.
        edAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FLog.d("text length is " + s.length());
                if (s.length() > 0) {
                    isPhoneNumberReady = true;
                } else {
                    isPhoneNumberReady = false;
                }
                // Both current flags are passed in. For example, account "abc" with an empty
                // password gives (true, false) and leaves the button disabled.
                changeLoginBtnStatus(isPhoneNumberReady, isPwdReady);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    isPwdReady = true;
                } else {
                    isPwdReady = false;
                }
                changeLoginBtnStatus(isPhoneNumberReady, isPwdReady);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login_type) {
            if (listener != null) {
                listener.showPhoneLoginView();
            }
        } else if (id == R.id.btn_login) {
            //如果没同意协议 不允许登录
            if (getActivity() instanceof LoginActivity) {
                // The agreement check applies only when the host is a LoginActivity. Any other
                // host goes straight to the request.
                LoginActivity activity = (LoginActivity) getActivity();
                if (!activity.isAgree()) {
                    ToastUtil.toastShortMessage("请先同意隐私政策");
                    return;
                }
            }
            showLoadingDialog("正在登录...");
            // Arguments are positional: the account first, the password fourth, empty strings in
            // the other slots and login type "1". Phone login calls the same method with the code
            // fifth and type "2".
            ApiRepository.getInstance().login(edAccount.getText().toString(), "", "", edPassword.getText().toString(), "", "1")
                    .subscribe(new CommonObserver<BaseRes>() {
                        @Override
                        protected void onSuccess(BaseRes baseRes) {
                            // The loading dialog is dismissed on both the success and the error
                            // path, before any toast or navigation.
                            dimissLoadingDialog();
                            if (baseRes.isSuccess()) {
                                // The account name saved next is read from the field when the
                                // response arrives, not when the request was sent. Any edits made
                                // while the request was pending are what gets stored.
                                JPushHelper.init(getContext().getApplicationContext());
                                //保存登录名
                                Sp.putMString(getContext(), "sp_last_login_user", edAccount.getText().toString());
                                //保存登录返回数据
                                UserInfo userInfo = (UserInfo) baseRes.getContent();
                                // The user info is stored on the application so other screens can
                                // read it; the profile fragment sends it to its page when
                                // PageRefresh arrives.
                                BaseApplication.setUserInfo(userInfo);
                                // 登录成功，跳转到主页面
                                ARouter.getInstance().build("/main/MainActivity").navigation();
                                // Posted after navigation is requested. Subscribers such as the
                                // profile fragment respond by pushing the new user info into their
                                // web pages.
                                RxBus.getDefault().post(new PageRefresh());
                            } else {
                                // A failed result shows the server's message and leaves the user
                                // on this screen to try again.
                                showLongToast(baseRes.getMessage());
                            }
                        }

                        @Override
                        protected void onError(String errorMsg) {
                            dimissLoadingDialog();
                            showLongToast(errorMsg);
                        }
                    });
        } else if (id == R.id.btn_forget_pwd) {
            ARouter.getInstance().build("/user/ForgetPwdPage1").navigation();
        } else if (id == R.id.btn_register) {
            ARouter.getInstance().build("/user/RegisterPage").navigation();
        }
    }

    /**
     * Finds views and sets click listeners. The two edit texts get no click handling; their
     * watchers are added later in initData.
     */
    private void setListener(View rootLayout) {
        btnPhoneLogin = rootLayout.findViewById(R.id.btn_login_type);
        btnPhoneLogin.setOnClickListener(this);

        edAccount = rootLayout.findViewById(R.id.ed_account);

        edPassword = rootLayout.findViewById(R.id.ed_password);

        btnLogin = rootLayout.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        btnForgetPwd = rootLayout.findViewById(R.id.btn_forget_pwd);
        btnForgetPwd.setOnClickListener(this);

        btnRegister = rootLayout.findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
    }

    /**
     * Implemented by the host activity so this fragment can ask it to switch to the phone-code
     * login view.
     */
    public interface OnFragmentInteractionListener {
        void showPhoneLoginView();
    }

    private void changeLoginBtnStatus(boolean isPhoneNumberReady, boolean isPwdReady) {
        // Restyling is skipped while the button is not yet bound.
        if (btnLogin != null) {
            if (isPhoneNumberReady && isPwdReady) {
                btnLogin.setEnabled(true);
                // The enabled state and the background drawable are changed together, so the look
                // always matches whether the button can be clicked.
                btnLogin.setBackground(getResources().getDrawable(R.drawable.bg_button));
            } else {
                btnLogin.setEnabled(false);
                btnLogin.setBackground(getResources().getDrawable(R.drawable.bg_login_btn_gray));
            }
        }
    }
}
