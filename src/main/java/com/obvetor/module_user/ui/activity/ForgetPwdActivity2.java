/*
 * Second step of a password reset: the user enters a new password twice, and the account and code
 * from the first page come in as intent extras. initBodyUI finds the views, and initData then
 * injects the extras and attaches watchers to those views, so it relies on running after
 * initBodyUI. The confirm button is enabled only while both fields are non-empty. A click compares
 * the two entries, sends the password change if they match, and on success opens the login page.
 */
package com.obvetor.module_user.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvetor.library_base.base.TitleActivity;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.R;

@Route(path = "/user/ForgetPwdPage2")
public class ForgetPwdActivity2 extends TitleActivity implements View.OnClickListener {
    EditText passwordEdit,confirmPasswordEdit;
    TextView confirmButton;
    /**
     * Filled by ARouter.inject in initData from the intent extras. The value is null if the
     * extra is absent.
     */
    @Autowired(name = "account")
    public String account;
    @Autowired(name = "smsCode")
    public String smsCode;
    /**
     * These flags track whether each password field is non-empty; both watchers read both flags.
     */
    private boolean isPwd1Ready=false;
    private boolean isPwd2Ready=false;
    private void changeBtnStatus(boolean isPasswordReady,boolean isConfirmReady){
        if(isPasswordReady&&isConfirmReady){
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.bg_button);
        }else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.bg_login_btn_gray);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Injection must happen before a confirm click, since the request sends account and
        // smsCode.
        ARouter.getInstance().inject(this);
        // Starts disabled because no text change has set the flags yet.
        confirmButton.setEnabled(false);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    isPwd1Ready=true;
                }else {
                    isPwd1Ready=false;
                }
                changeBtnStatus(isPwd1Ready,isPwd2Ready);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    isPwd2Ready=true;
                }else {
                    isPwd2Ready=false;
                }
                changeBtnStatus(isPwd1Ready,isPwd2Ready);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int setBodyViewId() {
        return R.layout.activity_forgetpwd_2;
    }

    @Override
    protected void initBodyUI() {
        // Called from here as part of building the body.
        initTitle();
        passwordEdit=findViewById(R.id.ed_password);
        confirmPasswordEdit=findViewById(R.id.ed_password_2);
        confirmButton=findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }
    public  void initTitle(){
        setTitleText("忘记密码",null);
    }

    @Override
    public void onClick(View v) {
        if(v==confirmButton){
            String password=passwordEdit.getText().toString();
            // The comparison is exact, so "abc" and "abc " differ; on a mismatch the toast is
            // shown and no request is sent.
            if(!password.equals(confirmPasswordEdit.getText().toString())){
                showLongToast("两次输入密码不一致");
                return ;
            }
            ApiRepository.getInstance().updatePassword(account,password,smsCode).subscribe(new CommonObserver<BaseRes>() {
                @Override
                protected void onSuccess(BaseRes res) {
                    if (res.isSuccess()){
                        showLongToast("设置成功");
                        // After success the login page is opened; this code does not finish the
                        // current activity.
                        ARouter.getInstance().build("/user/LoginPage").navigation();
                    }else {
                        // The server's message is shown when the response reports failure.
                        showLongToast(res.getMessage());
                    }
                }

                @Override
                protected void onError(String msg) {
                    showLongToast(msg);

                }
            });
        }
    }
}
