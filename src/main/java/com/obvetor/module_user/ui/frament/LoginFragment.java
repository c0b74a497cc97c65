/*
 * Shows the account-and-password login form, enabling its login button only while both fields hold
 * text, and sends the two values to ApiRepository.login when the button is pressed. initView finds
 * the views and registers this fragment as their click handler, then initData attaches text
 * watchers that update two readiness flags and pass them to changeLoginBtnStatus. On success the
 * returned content is stored as the application user, the main activity is opened through ARouter
 * and a PageRefresh event is posted on RxBus; on failure the server or error message is shown. The
 * host context must implement OnFragmentInteractionListener, which is how this form hands over to
 * phone login.
 */
package com.obvetor.module_user.ui.frament;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.eventbus.PageRefresh;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.module_user.R;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    TextView loginTypeBtn;
    EditText accountInput;
    EditText passwordInput;
    TextView loginBtn, forgetPwdBtn, registerBtn;

    /**
     * Both flags start false and change only in the watchers set up in initData, so until the
     * first edit the button keeps whatever state the layout gives it.
     */
    private boolean isPhoneNumberReady = false;//手机号是否准备好
    private boolean isPwdReady = false;//密码是否准备好

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView(View view) {
        loginTypeBtn = view.findViewById(R.id.btn_login_type);
        loginTypeBtn.setOnClickListener(this);
        accountInput = view.findViewById(R.id.ed_account);
        passwordInput = view.findViewById(R.id.ed_password);
        loginBtn = view.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        forgetPwdBtn = view.findViewById(R.id.btn_forget_pwd);
        forgetPwdBtn.setOnClickListener(this);
        registerBtn = view.findViewById(R.id.btn_register);
        registerBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FLog.d("text length is "+s.length());
                // Any non-empty text counts as ready, with no length or format check, so one
                // character here plus any password text enables login.
                if (s.length()>0){
                    isPhoneNumberReady = true;
                }else {
                    isPhoneNumberReady = false;
                }
                // Both flags are passed on every change, so clearing the account field disables
                // the button even while the password is still filled in.
                changeLoginBtnStatus(isPhoneNumberReady , isPwdReady);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >0){
                    isPwdReady = true;
                }else {
                    isPwdReady = false;
                }

                changeLoginBtnStatus(isPhoneNumberReady, isPwdReady);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * The button is enabled with bg_button only when both inputs are non-empty; otherwise it is
     * disabled and given the gray background. The early return covers a call made before initView
     * has found the button.
     */
    private void changeLoginBtnStatus(boolean isReady , boolean isPwdReady){
        if (loginBtn == null){
            return;
        }
        if (isReady && isPwdReady){
            loginBtn.setEnabled(true);
            loginBtn.setBackground(getResources().getDrawable(R.drawable.bg_button));
        }else {
            loginBtn.setEnabled(false);
            loginBtn.setBackground(getResources().getDrawable(R.drawable.bg_login_btn_gray));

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

    public interface OnFragmentInteractionListener {
        void showPhoneLoginView();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Asks the host to swap this form for the phone login form.
        if (id == R.id.btn_login_type) {
            if (listener != null) {
                listener.showPhoneLoginView();
            }
        } else if (id == R.id.btn_login) {
            // Sends the account text first and the password text fourth, with empty strings in the
            // other positions and "1" last; PhoneLoginFragment calls the same method with its
            // verification code fifth and "2" last.
            ApiRepository.getInstance().login(accountInput.getText().toString(),
                    "",
                    "",
                    passwordInput.getText().toString(),
                    "",
                    "1"
            ).subscribe(new CommonObserver<BaseRes>() {
                @Override
                protected void onSuccess(BaseRes res) {
                    if (res.isSuccess()) {
                        // The content is cast to UserInfo unchecked, so a successful response is
                        // expected to carry a UserInfo object.
                        BaseApplication.setUserInfo((UserInfo) res.getContent());
                        //登陆成功，刷新个人中心，返回首页
                        ARouter.getInstance().build("/main/MainActivity").navigation();
                        // Posted with post, so it reaches subscribers already registered, such as
                        // the one MeFragment adds in initData; PhoneLoginFragment posts the same
                        // event with postSticky.
                        RxBus.getDefault().post(new PageRefresh());
                    }else {
                        LoginFragment.this.showMessage(res.getMessage());
                    }
                }

                @Override
                protected void onError(String err) {
                    LoginFragment.this.showMessage(err);
                }
            });
        } else if (id == R.id.btn_forget_pwd) {
            // The forgotten-password and register buttons only navigate by ARouter path and pass
            // no data from the form.
            ARouter.getInstance().build("/user/ForgetPwdPage1").navigation();
        } else if (id == R.id.btn_register) {
            ARouter.getInstance().build("/user/RegisterPage").navigation();
        }
    }
}
