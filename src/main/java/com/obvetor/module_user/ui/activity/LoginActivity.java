/*
 * Login screen that swaps between an account form and a phone form in one container. The forms
 * call back through their listener interfaces to switch views, and each form fragment is created
 * at most once per activity instance and then reused through replace. The back button finishes the
 * activity. The WeChat button first checks that WeChat is installed and then starts authorisation
 * through a helper; otherwise it shows a toast.
 */
package com.obvetor.module_user.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvetor.base.utils.StatusBarUtil;
import com.obvetor.base.utils.toast.ToastUtils;
import com.obvetor.library_base.common.utils.Util;
import com.obvetor.library_base.common.utils.third.WxHelper;
import com.obvetor.module_user.R;
import com.obvetor.module_user.ui.frament.LoginFragment;
import com.obvetor.module_user.ui.frament.PhoneLoginFragment;

@Route(path = "/user/LoginPage")
public class LoginActivity extends AppCompatActivity implements View.OnClickListener,LoginFragment.OnFragmentInteractionListener,PhoneLoginFragment.OnFragmentInteractionListener {
    private LoginFragment loginFragment;
    private PhoneLoginFragment phoneLoginFragment;
    ImageView backButton,wxLoginButton;
    private IWXAPI iwxapi;

    /**
     * Passing false changes nothing; only true applies the translucent status bar setup.
     */
    public void setStatusBarTransparent(boolean statusBarTransparent){
        if(statusBarTransparent){
            StatusBarUtil.setRootViewFitsSystemWindows(this, true);
            StatusBarUtil.setTranslucentStatus(this);
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
                //这样半透明+白=灰, 状态栏的文字能看得清
                StatusBarUtil.setStatusBarColor(this,0x55000000);
            }
        }
    }

    @Override
    public void showAccountLoginView() {
        // Created lazily and kept in the field, so switching back reuses this instance rather than
        // building a new fragment.
        if(loginFragment==null){
            loginFragment =new LoginFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, loginFragment).commit();
    }

    @Override
    public void showPhoneLoginView(){
        // Same lazy reuse as the account form.
        if(phoneLoginFragment ==null){
            phoneLoginFragment =new PhoneLoginFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, phoneLoginFragment).commit();

    }

    private void initUI(){
        // Caches the first fragment so showAccountLoginView reuses this instance. After a
        // recreation the fragment manager has already put back the form that was shown.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_layout) == null) {
            loginFragment =new LoginFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout,loginFragment).commit();
        }
        backButton=findViewById(R.id.btn_back);
        wxLoginButton=findViewById(R.id.btn_login_wx);
        backButton.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(com.obvetor.library_base.R.style.NoActionBarTheme);
        setContentView(R.layout.activity_login);
        setStatusBarTransparent(true);
        initUI();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_login_wx) {
            if (Util.isWeiXinAvilible(LoginActivity.this)) {
                // A new API object is created on each tap and stored before authLogin uses it.
                iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                //微信登录
                WxHelper.authLogin(iwxapi);
            } else {
                ToastUtils.showLongMsg(LoginActivity.this, "请先安装微信...");
            }
        }
    }
}
