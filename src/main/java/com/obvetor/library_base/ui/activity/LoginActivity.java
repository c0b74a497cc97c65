/*
 * Hosts the login screen: a fragment container that opens on the account login form and swaps
 * between it and the phone form when the hosted fragments call the listener methods, plus a back
 * button, a WeChat login button and a policy consent checkbox. Each checkbox change is saved to
 * shared preferences, and the WeChat button only starts authorization when the box is checked and
 * WeChat is installed. Two ranges of the policy text are clickable and route to an in-app H5 page
 * with the privacy or agreement URL.
 */
package com.obvetor.library_base.ui.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.obvetor.base.sp.Sp;
import com.obvetor.base.utils.StatusBarUtil;
import com.obvetor.base.utils.toast.ToastUtils;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.common.utils.Util;
import com.obvetor.library_base.common.utils.third.WxHelper;
import com.obvetor.library_base.ui.fragment.LoginFragment;
import com.obvetor.library_base.ui.fragment.PhoneLoginFragment;

/**
 * 登录页
 */

@Route(path = "/user/LoginPage")
public class LoginActivity extends AppCompatActivity implements LoginFragment.OnFragmentInteractionListener,
        PhoneLoginFragment.OnFragmentInteractionListener, View.OnClickListener {

    ImageView btnBack;
    ImageView btnLoginWx;
    /**
     * Created on first need and reused, so switching forms back and forth shows the same fragment
     * instances.
     */
    private LoginFragment loginFragment;
    private PhoneLoginFragment phoneLoginFragment;
    /**
     * Assigned on each WeChat login tap that passes the consent and install checks.
     */
    private IWXAPI iwxapi;
    private TextView tv_policy;
    private CheckBox checkBox;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before inflating the layout, because inflation reads the theme that is current
        // at that moment.
        setTheme(R.style.NoActionBarTheme);
        setContentView(R.layout.activity_login);
        setStatusBarTransparent(true);
        initUI();
    }

    /**
     * Only the true case does anything; a false argument leaves the status bar untouched. If dark
     * status text cannot be set, a semi-transparent black bar color is used instead.
     */
    public void setStatusBarTransparent(boolean darkText) {
        if (darkText) {
            StatusBarUtil.setRootViewFitsSystemWindows(this, true);
            StatusBarUtil.setTranslucentStatus(this);
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                StatusBarUtil.setStatusBarColor(this, 0x55000000);
            }
        }
    }

    private void initUI() {
        loginFragment = new LoginFragment();

        // A recreated screen (rotation) already has its restored form in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_layout) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout, loginFragment)
                    .commit();
        }
        btnBack = findViewById(R.id.btn_back);
        btnLoginWx = findViewById(R.id.btn_login_wx);
        btnBack.setOnClickListener(this);
        btnLoginWx.setOnClickListener(this);
        tv_policy = findViewById(R.id.tv_policy);
        checkBox = findViewById(R.id.cb);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves every toggle, unchecking included, so the stored value follows the latest
                // box state.
                Sp.putBoolean(LoginActivity.this,"sp_agree_policy",isChecked);
            }
        });

        SpannableString spanContent = new SpannableString(getResources().getString(R.string.agree_policy_dec));

        ClickableSpan userPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //服务协议
                H5NavigatorParams.Config h5 = new H5NavigatorParams.Config();
                h5.setNavBarHidden(1);
                h5.setTitle("");
                h5.setUrlString(UrlUtil.agreementUrl());
                // The page config travels as a Serializable extra named config, with the nav bar
                // hidden and an empty title.
                ARouter.getInstance().build("/base/H5PAGE").withSerializable("config", h5).withBoolean("isFit",false).navigation();
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //隐私政策
                H5NavigatorParams.Config h5 = new H5NavigatorParams.Config();
                h5.setNavBarHidden(1);
                h5.setTitle("");
                h5.setUrlString(UrlUtil.privacy_protocol_url());
                ARouter.getInstance().build("/base/H5PAGE")
                        .withBoolean("isFit",false)
                        .withSerializable("config", h5).navigation();
            }
        };
        // Offsets index into the agree_policy_dec string with an exclusive end, so 7 to 17 covers
        // ten characters and 18 to 24 covers six; editing that string means moving these numbers,
        // and a string shorter than 24 characters makes setSpan throw.
        spanContent.setSpan(privacyPolicySpan, 7, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_light)), 7, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(userPolicySpan, 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_light)), 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without this movement method the ClickableSpans are drawn but never receive taps.
        tv_policy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_policy.setText(spanContent);
    }

    /**
     * Reads the live checkbox rather than the saved preference.
     */
    public boolean isAgree(){
        return checkBox.isChecked();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            this.finish();
        } else if (id == R.id.btn_login_wx) {
            // Stops before any WeChat check, so no authorization request is made without consent.
            if (!isAgree()){
                ToastUtil.toastShortMessage("请先同意隐私政策");
                return;
            }
            if (Util.isWeiXinAvilible(this)) {
                iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WxHelper.authLogin(iwxapi);
            } else {
                ToastUtils.showLongMsg(this, "请先安装微信...");
            }
        }
    }

    @Override
    public void showPhoneLoginView() {
        if (phoneLoginFragment == null) {
            phoneLoginFragment = new PhoneLoginFragment();
        }
        // Replace removes whatever form is shown, and nothing is added to the back stack, so the
        // system back key leaves the screen instead of returning to the account form.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, phoneLoginFragment)
                .commit();
    }

    @Override
    public void showAccountLoginView() {
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        // Uses the same container as the initial add, so exactly one form occupies it after the
        // swap.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, loginFragment)
                .commit();
    }
}
