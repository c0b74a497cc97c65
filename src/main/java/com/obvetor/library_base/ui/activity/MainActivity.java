/*
 * Runs the app's main screen: a bottom tab bar swaps five lazily created fragments into one
 * container, and a maintenance overlay covers the screen whenever the server reports maintenance.
 * On start, initData selects the saved tab, refreshes the login token, checks for an update and
 * subscribes to RxBus events; a successful refresh runs setUserConfig, which logs into the IM SDK,
 * starts customer service, sets push alias and tags and reports user behaviour. A failed refresh
 * or IM login posts a GatewayStatus with code 998, whose handler logs out, restarts this activity
 * and opens the login page. A routerUrl extra, from the first intent or a later onNewIntent, opens
 * that page in BaseWebViewActivity. onDestroy drops every RxBus subscription and queued handler
 * message.
 */
package com.obvetor.library_base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ToastUtils;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.NetWorkUtils;
import com.obvetor.base.sp.Sp;
import com.obvetor.base.utils.AppUtil;
import com.obvetor.base.utils.StatusBarUtil;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseActivity;
import com.obvetor.library_base.common.bean.CheckPackageResponse;
import com.obvetor.library_base.common.bean.CheckPowerBean;
import com.obvetor.library_base.common.bean.GatewayStatus;
import com.obvetor.library_base.common.bean.TokenBean;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.dto.UserBehaviorDto;
import com.obvetor.library_base.common.eventbus.FloatingViewEvent;
import com.obvetor.library_base.common.eventbus.ImPushEvent;
import com.obvetor.library_base.common.eventbus.IndexSwitch;
import com.obvetor.library_base.common.eventbus.PageRefresh;
import com.obvetor.library_base.common.eventbus.TabBarEvent;
import com.obvetor.library_base.common.jpush.JPushHelper;
import com.obvetor.library_base.common.manager.FloatWindowManager;
import com.obvetor.library_base.common.manager.ImManager;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.utils.FragmentUtil;
import com.obvetor.library_base.common.utils.Util;
import com.obvetor.library_base.common.widget.dialog.UpdateDialog;
import com.obvetor.library_base.common.widget.navbarlib.FtTabLayout;
import com.obvetor.library_base.common.widget.webview.BaseWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 主页
 */
@Route(path = "/main/MainActivity")
public class MainActivity extends BaseActivity implements FtTabLayout.OnSelectedChangeListener, FtTabLayout.OnAgainClickListener, View.OnClickListener {

    /**
     * Log tag used by the IM storage initialisation callbacks in connectTIM.
     */
    private static final String TAG = "MainActivity";

    //布局
    FrameLayout fragmentLayout;
    /**
     * Bottom tab bar; its selection callback onSelectedChange is the only place fragments are
     * attached, and TabBarEvent toggles its visibility.
     */
    FtTabLayout ftlNav;

    //fragment
    private Fragment mCurFragment;  //当前fragment
    /**
     * Each tab fragment is created on first selection and cached here, so returning to a tab
     * reuses the same instance; switchPage compares these references with mCurFragment by
     * identity.
     */
    private Fragment mHomeFragment; //首页
    private Fragment mClassFragment; //课程主页

    private Fragment mForumFragment; //论坛
    private Fragment mQuestionBankFragment; //题库

    private Fragment mMeFragment; //Me

    /**
     * Selected tab, 0 to 4 as in onSelectedChange; restored in beforeInitUI, applied in initData
     * and saved in onSaveInstanceState.
     */
    private int mPageIndex = 0;

    //系统维护显示
    private ConstraintLayout mClPower;
    private TextView mTvPowerTitle;
    private TextView mTvPowerHint;
    private Button mBtnPower;
    /**
     * Holds this activity; its toString() is the RxBus tag that ties FloatingViewEvent to this
     * instance.
     */
    private Context context;

    /**
     * Last routerUrl extra read from an intent; a non-empty value opens a web page.
     */
    public String routerUrl;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_main_module;
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        context = this;

        StatusBarUtil.setTranslucentStatus(this);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // Only non-null when the activity is recreated; the "PageIndex" key matches
        // onSaveInstanceState, and a missing key yields 0, the home tab.
        if (savedInstanceState != null) {
            mPageIndex = savedInstanceState.getInt("PageIndex");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the maintenance state is rechecked each time the screen
        // returns, including after checkPower restarts this activity.
        checkPower(); //系统维护检测
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void initUI() {
        // Push is initialised only for a logged-in user; setUserConfig later sets its alias and
        // tags under the same condition.
        if (BaseApplication.getUserInfo() != null) {
            JPushHelper.init(getApplicationContext()); //极光推送初始化
        }
        fragmentLayout = findViewById(R.id.fragment_layout);
        // initData calls ftlNav.setCurrentIndex, so the tab bar must be found here before initData
        // runs.
        ftlNav = findViewById(R.id.ftl_nav);
        ftlNav.setOnSelectedChangeListener(this);
        ftlNav.setOnAgainClickListener(this);
        mTvPowerTitle = findViewById(R.id.tv_power_title); //系统维护title
        mTvPowerHint = findViewById(R.id.tv_power_hint); //系统维护内容
        mBtnPower = findViewById(R.id.btn_power); //系统维护返回
        mBtnPower.setOnClickListener(this);
        // Maintenance overlay, hidden or shown only by checkPower; its button finishes the
        // activity in onClick.
        mClPower = findViewById(R.id.cl_power); //系统维护
        //添加自定义悬浮窗
        FloatWindowManager.getInstance().initFloatingWindow(this);
    }


    /**
     * 处理路由跳转过来的参数
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // When the running activity receives a new intent, its routerUrl replaces the field; a
        // missing or empty value returns without navigating.
        super.onNewIntent(intent);
        routerUrl = intent.getStringExtra("routerUrl");
        if (routerUrl == null || "".equals(routerUrl)) {
            return;
        }
        Intent intentWebview = new Intent(this, BaseWebViewActivity.class);
        // Web config with navBarHidden 0 and the URL, the same setup that initData uses for the
        // first intent.
        H5NavigatorParams.Config config = new H5NavigatorParams.Config();
        config.setNavBarHidden(0);
        config.setUrlString(routerUrl);
        intentWebview.putExtra("config", config);
        startActivity(intentWebview);
    }

    @Override
    protected void initData() {
        super.initData();
        // Read first but acted on only at the end, after every RxBus subscription is registered.
        routerUrl = getIntent().getStringExtra("routerUrl");
        ftlNav.setCurrentIndex(mPageIndex);
        refreshToken();
        checkUpdate(); //版本更新
        //点击悬浮窗打开聊天界面
        RxBus.getDefault().subscribe(this, context.toString(), new RxBus.Callback<FloatingViewEvent>() {
            @Override
            public void onEvent(FloatingViewEvent event) {
                if (event.getActivityStr().equals(context.toString())) {
                    ImManager.getInstance().openChatView(context);
                }
            }
        });
        // A PageRefresh reruns setUserConfig, reconnecting IM, customer service and push for
        // whichever user is now stored.
        RxBus.getDefault().subscribe(this, new RxBus.Callback<PageRefresh>() {
            @Override
            public void onEvent(PageRefresh pageRefresh) {
                setUserConfig();
            }
        });
        RxBus.getDefault().subscribe(this, new RxBus.Callback<IndexSwitch>() {
            @Override
            public void onEvent(IndexSwitch indexSwitch) {
                // Queued on mMainHandler instead of run inside the callback; onDestroy clears this
                // queue, so a pending switch never runs on a destroyed activity.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setPageIndex(indexSwitch.getCurrentIndex());
                    }
                });
            }
        });
        RxBus.getDefault().subscribe(this, new RxBus.Callback<TabBarEvent>() {
            @Override
            public void onEvent(TabBarEvent event) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Visibility 0 hides the tab bar and 1 shows it; any other value is
                        // ignored, and the current-visibility checks skip redundant changes.
                        if (event.getVisiable() == 0) {
                            if (ftlNav != null) {
                                if (ftlNav.getVisibility() == View.VISIBLE) {
                                    ftlNav.setVisibility(View.GONE);
                                }
                            }
                        } else if (event.getVisiable() == 1) {
                            if (ftlNav != null) {
                                if (ftlNav.getVisibility() == View.GONE) {
                                    ftlNav.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        });
        //会话状态变更
        RxBus.getDefault().subscribe(this, new RxBus.Callback<GatewayStatus>() {
            @Override
            public void onEvent(GatewayStatus gws) {
                // Every GatewayStatus logs out and restarts MainActivity whatever its code; only
                // TOKEN_INVALID or 998 (invalid login or failed refresh) and 997 (login elsewhere,
                // with a toast) then open the login page.
                Util.logOut(context);
                Intent in = new Intent(context, MainActivity.class);
                startActivity(in);
                if (gws.getCode() == BaseRes.TOKEN_INVALID || gws.getCode() == 998) {
                    //登录无效或刷新token无效清除登录态
                    ARouter.getInstance().build("/user/LoginPage").navigation();
                } else if (gws.getCode() == 997) {
                    //异地登录
                    ToastUtils.showLong("您的账号已在其他设备登录，请重新登录");
                    ARouter.getInstance().build("/user/LoginPage").navigation();
                }
            }
        });

        RxBus.getDefault().subscribe(this, new RxBus.Callback<ImPushEvent>() {
            @Override
            public void onEvent(ImPushEvent imPushEvent) {
                FLog.i("点击通知栏打开聊天界面，targetId为：" + imPushEvent.getTargetId() + "---imType为：" + imPushEvent.getImType() + "---formUserName为：" + imPushEvent.getFromUserName());
                // imType 1 opens a one-to-one chat with targetId titled by the sender's name; any
                // other value opens the customer-service chat instead.
                if (imPushEvent.getImType() == 1) { //IM通讯
                    startChat(imPushEvent.getTargetId(), imPushEvent.getFromUserName());
                } else { //IM客服系统
                    Information info = new Information();
                    info.setApp_key("YOUR_SOBOT_APP_KEY");
                    ZCSobotApi.openZCChat(context, info);
                }
            }
        });

        if (routerUrl == null || "".equals(routerUrl)) {
            return;
        }
        Intent intentWebview = new Intent(this, BaseWebViewActivity.class);
        H5NavigatorParams.Config config = new H5NavigatorParams.Config();
        config.setNavBarHidden(0);
        config.setUrlString(routerUrl);
        intentWebview.putExtra("config", config);
        startActivity(intentWebview);

    }

    /****
     *  刷新 token
     */
    private void refreshToken() {
        // Without a stored user no request is made, so setUserConfig then only runs through a
        // PageRefresh event.
        if (BaseApplication.getUserInfo() == null) {
            return;
        }
        ApiRepository.getInstance().refreshToken().subscribe(new CommonObserver<BaseRes<TokenBean>>() {
            @Override
            protected void onSuccess(BaseRes<TokenBean> baseRes) {
                // On success only the JWT inside the stored UserInfo is replaced and saved back;
                // setUserConfig runs even when the content is null. An unsuccessful response or a
                // network error both post code 998, sending the user through the logout path in
                // initData.
                if (baseRes.isSuccess()) {
                    TokenBean tokenBean = baseRes.getContent();
                    if (tokenBean != null) {
                        UserInfo userInfo = BaseApplication.getUserInfo();
                        userInfo.setJwtToken(tokenBean.getJwtToken());
                        BaseApplication.setUserInfo(userInfo);
                    }
                    setUserConfig();
                } else {
                    ToastUtils.showLong("refreshToken:" + baseRes.getMessage());
                    GatewayStatus gws = new GatewayStatus(998, "sso");
                    RxBus.getDefault().post(gws);
                }
            }

            @Override
            protected void onError(String errorMsg) {
                ToastUtils.showLong("refreshToken:" + errorMsg);
                GatewayStatus gws = new GatewayStatus(998, "sso");
                RxBus.getDefault().post(gws);
            }
        });
    }

    /**
     * Needs a stored user; in order it connects IM, starts customer service, sets the push alias
     * to the user id, sets push tags and reports user behaviour.
     */
    private void setUserConfig() {
        if (BaseApplication.getUserInfo() == null) {
            return;
        }
        connectTIM();
        connectSobot();
        JPushHelper.setAlias(this, BaseApplication.getUserInfo().getUserId());
        Set<String> tags = new HashSet<String>();
        // Tags come from the build channel and two preferences; for example a dev build with
        // sp_warnByDay on gives {"test", "warnByDay"}, and sp_warnOneMin adds "warnFiveMin". With
        // none of them the set stays empty and setTag is skipped.
        if (BaseApplication.getChannel().equals("dev")) {
            tags.add("test");
        }
        if (Sp.getBoolean(this, "sp_warnByDay")) {
            tags.add("warnByDay");
        }
        if (Sp.getBoolean(this, "sp_warnOneMin")) {
            tags.add("warnFiveMin");
        }
        if (tags.size() > 0) {
            JPushHelper.setTag(this, tags);
        }
        userBehavior();
    }

    /**
     * 跳转IM聊天界面
     *
     * @param targetId
     * @param chatName 标题
     */
    private void startChat(String targetId, String chatName) {
        // The C2C conversation supplies the peer id for ChatInfo; the profile request below only
        // logs its outcome and does not delay opening the chat.
        TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, targetId);
        List<String> users = new ArrayList<>();
        users.add(targetId);
        TIMFriendshipManager.getInstance().getUsersProfile(users, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.i("MainActivity", "getUsersProfile onError");
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                Log.i("MainActivity", "getUsersProfile onSuccess");
            }
        });
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setChatName(chatName);
        chatInfo.setId(timConversation.getPeer());
        chatInfo.setType(TIMConversationType.C2C);
        // Opens ChatActivity with a C2C ChatInfo titled chatName and addressed to the
        // conversation's peer.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        context.startActivity(intent);
    }

    /**
     * 用户行为统计
     */
    private void userBehavior() {
        UserBehaviorDto dto = new UserBehaviorDto();
        // Called only from setUserConfig after its null check, so a user is stored here; the
        // server result is only logged.
        dto.setUserId(BaseApplication.getUserInfo().getUserId());
        ApiRepository.getInstance().userBehavior(dto).subscribe(new CommonObserver<BaseRes>() {
            @Override
            protected void onSuccess(BaseRes baseRes) {
                if (baseRes != null) {
                    if (baseRes.isSuccess()) {
                        FLog.i("用户统计成功");
                    } else {
                        FLog.i("用户统计失败");
                    }
                }
            }

            @Override
            protected void onError(String errorMsg) {
                FLog.i(errorMsg);
            }
        });
    }


    /****
     *  连接IM SDK
     */
    private void connectTIM() {
        // Without a userSig the IM login is skipped and timStatus is left unchanged.
        if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUserSig())) {
            return;
        }

        //初始化SDK基本配置
        TIMManager.getInstance().initStorage(BaseApplication.getUserInfo().getUserId(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "initStorage failed, code: " + code + "|descr: " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "initStorage success");
            }
        });

        TUIKit.login(BaseApplication.getUserInfo().getUserId(), BaseApplication.getUserInfo().getUserSig(), new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // On login the IM profile is updated, the connected flag set and timStatus 1
                // stored and posted sticky under "timStatus", so later subscribers still receive
                // the latest status.
                updateProfile();
                NetWorkUtils.sIMSDKConnected = true;
                BaseApplication.setTimStatus(1);
                RxBus.getDefault().postSticky(1, "timStatus");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Error 7501 only shows a toast and leaves the status alone; any other error
                // stores and posts -1, then posts code 998, which logs the user out.
                if (errCode == 7501) {
                    ToastUtils.showLong("tim登陆中...");
                } else {
                    BaseApplication.setTimStatus(-1);
                    RxBus.getDefault().postSticky(-1, "timStatus");
                    ToastUtils.showLong("timLogin errorCode:" + errCode + ":" + errMsg);
                    GatewayStatus gws = new GatewayStatus(998, "sso");
                    RxBus.getDefault().post(gws);
                }
            }
        });
    }

    /**
     * 连接客服系统
     */
    private void connectSobot() {
        if (BaseApplication.getUserInfo() == null) {
            return;
        }
        // Starts the customer-service SDK with the stored user's account.
        ZCSobotApi.initSobotSDK(BaseApplication.getContext(), "YOUR_SOBOT_APP_KEY", BaseApplication.getUserInfo().getAccount());
    }

    /****
     * 更新IM个人资料
     */
    private void updateProfile() {
        if (BaseApplication.getUserInfo() == null) {
            return;
        }
        //通过TIMFriendshipManager的modifySelfProfile修改头像和昵称
        HashMap<String, Object> profileParam = new HashMap<String, Object>();

        // The avatar is sent only when non-empty, while the nickname is always sent as stored;
        // both callbacks ignore the result.
        if (!TextUtils.isEmpty(BaseApplication.getUserInfo().getHeadIcon()))
            profileParam.put("Tag_Profile_IM_Image", BaseApplication.getUserInfo().getHeadIcon());
        profileParam.put("Tag_Profile_IM_Nick", BaseApplication.getUserInfo().getUsername());

        TIMFriendshipManager.getInstance().modifySelfProfile(profileParam, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });

    }


    /**
     * 系统更新
     */
    private void checkUpdate() {
        // Sends "0" and the local version name, then compares the server's versionNo with the
        // local version code: local 12 and server 13 shows the dialog, server 12 shows nothing.
        // Errors are ignored.
        ApiRepository.getInstance().checkUpdate("0", AppUtil.getAppVersionName(getApplicationContext())).subscribe(new CommonObserver<BaseRes<CheckPackageResponse>>() {
            @Override
            protected void onSuccess(BaseRes<CheckPackageResponse> res) {
                if (res.isSuccess()) {
                    CheckPackageResponse checkPackageResponse = res.getContent();
                    if (checkPackageResponse != null) {
                        //1.判断是否可以升级
                        int versionCode = AppUtil.getAppVersionCode(getApplicationContext());
                        int newVersionCode = res.getContent().getVersionNo();
                        if (newVersionCode > versionCode) {
                            //2.跳转到手机的浏览器进行下载
                            UpdateDialog dialog = new UpdateDialog(MainActivity.this);
                            dialog.setOnDownloadClickListener(new UpdateDialog.onDownloadClickListener() {
                                @Override
                                public void onDownload(View view) {
                                    dialog.dimiss();
                                    // Download opens the package path with ACTION_VIEW, handing it
                                    // to whatever app handles that URI, such as a browser.
                                    Uri uri = Uri.parse(checkPackageResponse.getPath());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }

                                @Override
                                public void onIgonre(View view) {
                                    dialog.dimiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            protected void onError(String errorMsg) {
            }
        });
    }

    /**
     * 系统维护
     */
    public void checkPower() {
        FLog.i("检测系统维护");
        // Maintenance "1" shows the overlay and fills title and content when they are non-null;
        // any other value, null content, an unsuccessful response or an error hides it.
        ApiRepository.getInstance().check("0", AppUtil.getAppVersionName(getApplicationContext())).subscribe(new CommonObserver<BaseRes<CheckPowerBean>>() {
            @Override
            protected void onSuccess(BaseRes<CheckPowerBean> res) {
                if (res.isSuccess()) {
                    CheckPowerBean checkPowerBean = res.getContent();
                    if (checkPowerBean != null) {
                        if ("1".equals(checkPowerBean.getMaintenance())) {
                            // Visibility is captured before the overlay is shown, so the activity
                            // is restarted only when the overlay goes from hidden to shown, not on
                            // every resume while it stays up.
                            boolean shown = mClPower.getVisibility() == View.VISIBLE;
                            mClPower.setVisibility(View.VISIBLE); //显示系统维护
                            if (checkPowerBean.getTitle() != null) {
                                mTvPowerTitle.setText(checkPowerBean.getTitle());
                            }
                            if (checkPowerBean.getContent() != null) {
                                mTvPowerHint.setText(checkPowerBean.getContent());
                            }
                            //尝试刷新：只在提示刚出现时（重新打开会再走 onResume 和这里的检测）
                            if (!shown) {
                                Intent in = new Intent(MainActivity.this, MainActivity.class);
                                startActivity(in);
                            }
                        } else {
                            mClPower.setVisibility(View.GONE); //隐藏系统维护
                        }
                    } else {
                        mClPower.setVisibility(View.GONE); //隐藏系统维护
                    }
                } else {
                    mClPower.setVisibility(View.GONE); //隐藏系统维护
                }
            }

            @Override
            protected void onError(String errorMsg) {
                mClPower.setVisibility(View.GONE); //隐藏系统维护
            }
        });
    }


    /**
     * Called for IndexSwitch events; stores the index and moves the tab bar to it.
     */
    public void setPageIndex(int index) {
        mPageIndex = index;
        ftlNav.setCurrentIndex(mPageIndex);
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so this activity and
        // its cached fragments stay alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved before super so the tab index is in the bundle that beforeInitUI reads on
        // recreation.
        outState.putInt("PageIndex", mPageIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // The maintenance overlay's button closes the main screen.
        if (v == mBtnPower) {
            finish();
        }
    }

    /*******************fragment Tab 切换*******************************/
    @Override
    public void onSelectedChange(View view, int index) {
        // Tabs 0 (home) and 4 (me) call changeStatusBar(false), tabs 1 to 3 call it with true;
        // each case creates its fragment on first use and records the index.
        Fragment fragment = null;
        switch (index) {
            case 0: //首页
                changeStatusBar(false);
                if (mHomeFragment == null) {
                    mHomeFragment = FragmentUtil.getHomeFragment();
                }
                mPageIndex = index;
                fragment = mHomeFragment;
                break;
            case 1: //课程
                changeStatusBar(true);
                if (mClassFragment == null) {
                    mClassFragment = FragmentUtil.getClassFragment();
                }
                mPageIndex = index;
                fragment = mClassFragment;
                break;
            case 2: //题库
                changeStatusBar(true);
                if (mQuestionBankFragment == null) {
                    mQuestionBankFragment = FragmentUtil.getQuestionBankFragment();
                }
                mPageIndex = index;
                fragment = mQuestionBankFragment;
                break;
            case 3: //论坛
                changeStatusBar(true);
                if (mForumFragment == null) {
                    mForumFragment = FragmentUtil.getForumFragment();
                }
                mPageIndex = index;
                fragment = mForumFragment;
                break;
            case 4: //我的
                changeStatusBar(false);
                if (mMeFragment == null) {
                    mMeFragment = FragmentUtil.getMeFragment();
                }
                mPageIndex = index;
                fragment = mMeFragment;
                break;
        }
        // The fragment's class simple name becomes its tag in the fragment manager.
        String tag = fragment.getClass().getSimpleName();
        switchPage(fragment, tag);
    }

    @Override
    public void onAgainClicked(View view, int index) {

    }

    /**
     * The first call adds the fragment, reselecting the current one does nothing, and any other
     * fragment replaces the container's content; the cached field keeps the replaced instance for
     * reuse when its tab is chosen again.
     */
    public void switchPage(Fragment newFragment, String tag) {
        if (newFragment == null)
            return;
        if (mCurFragment == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_layout, newFragment, tag)
                    .commit();
            mCurFragment = newFragment;
        } else if (mCurFragment == newFragment) {
            return;
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_layout, newFragment, tag)
                    .commit();
            mCurFragment = newFragment;
        }
    }

    //true亮色调深色，false深色调变亮色
    public void changeStatusBar(boolean changeToLight) {
        // true passes dark theme true to StatusBarUtil for tabs 1 to 3; false passes false for the
        // home and me tabs.
        if (changeToLight) {
            StatusBarUtil.setStatusBarDarkTheme(this, true);
        } else {
            StatusBarUtil.setStatusBarDarkTheme(this, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters all RxBus subscriptions of this activity, then removes every queued
        // runnable, such as pending tab switches or tab-bar visibility changes.
        RxBus.getDefault().unregister(this);
        mMainHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the fragment currently shown, so a request started
        // from a tab fragment reaches it.
        mCurFragment.onActivityResult(requestCode, resultCode, data);
    }

}
