/*
 * Runs the app's five-tab home screen. The FtTabLayout reports each selection to onSelectedChange,
 * which creates that tab's fragment the first time and then reuses it, and switchPage shows it in
 * fragment_layout. On startup initData checks for a newer version and, for a logged-in user,
 * connects Rong IM, sets JPush alias and tags, and reports user behaviour. It also subscribes to
 * RxBus events for chat dialogs, user re-setup, tab switching, tab bar visibility and token
 * expiry, then refreshes the token and may open course selection or a routed web page that
 * isPackRoute accepts. onRestart polls a maintenance switch that drives an overlay, and onDestroy
 * drops the subscriptions and pending handler work.
 */
package com.obvetor.module_main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.obvetor.base.sp.Sp;
import com.obvetor.base.utils.AppUtil;
import com.obvetor.base.utils.StatusBarUtil;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.base.BaseActivity;
import com.obvetor.library_base.common.bean.CheckPackageResponse;
import com.obvetor.library_base.common.bean.CheckPowerBean;
import com.obvetor.library_base.common.bean.ImInfo;
import com.obvetor.library_base.common.bean.SysUserInfo;
import com.obvetor.library_base.common.bean.TokenBean;
import com.obvetor.library_base.common.dto.UserBehaviorDto;
import com.obvetor.library_base.common.eventbus.FloatingViewEvent;
import com.obvetor.library_base.common.eventbus.IndexSwitch;
import com.obvetor.library_base.common.eventbus.PageRefresh;
import com.obvetor.library_base.common.eventbus.TabBarEvent;
import com.obvetor.library_base.common.jpush.JPushHelper;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.utils.FragmentUtil;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;
import com.obvetor.library_base.common.widget.dialog.TeacherSelectDialog;
import com.obvetor.library_base.common.widget.dialog.UpdateDialog;
import com.obvetor.library_base.common.widget.navbarlib.FtTabLayout;
import com.obvetor.library_base.common.widget.webview.BaseWebViewActivity;
import com.obvetor.module_main.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * SplashActivity navigates to this activity through ARouter with this same path.
 */
@Route(path = "/main/MainActivity")
public class MainActivity extends BaseActivity implements View.OnClickListener, FtTabLayout.OnAgainClickListener, FtTabLayout.OnSelectedChangeListener {

    FrameLayout fragmentLayout;
    FtTabLayout tabLayout;
    /**
     * The fragment now attached in fragment_layout. switchPage uses it to choose between add and
     * replace and to skip a reselection, and onActivityResult forwards results to it.
     */
    private Fragment mCurFragment;
    /**
     * Index of the selected tab, 0 to 4 as handled in onSelectedChange. It is saved under
     * "PageIndex" and read back in restoreState, so a recreated activity returns to the same tab.
     */
    private int mPageIndex = 0;

    /**
     * 当前view所在activity
     */
    private Context context;

    /**
     * Taken from the "routerUrl" extra in initData and onNewIntent. It is opened in a web page
     * only when it is non-empty and isPackRoute accepts it.
     */
    public String routerUrl;


    /**
     * 分类
     */
    private Fragment mHomeFragment;
    /**
     * One cached fragment per tab. Each is built by FragmentUtil on its first selection and then
     * kept, so later switches reuse the same instance.
     */
    private Fragment mClassFragment;
    private Fragment mQuestionBankFragment;
    private Fragment mForumFragment;
    private Fragment mMeFragment;

    /**
     * tv_power_title
     */
    private TextView mTvPowerTitle;
    /**
     * tv_power_hint
     */
    private TextView mTvPowerHint;
    /**
     * btn_power
     */
    private Button mBtnPower;
    /**
     * cl_power
     */
    private ConstraintLayout mClPower;

    /**
     * 检查更新
     */
    private void checkUpdate() {

        // Sends platform "0" and the current version name. The server's versionNo is then compared
        // with the local version code: local 12 and server 13 shows the dialog, while 12 or lower
        // does nothing. Failures are ignored.
        ApiRepository.getInstance().checkUpdate("0", AppUtil.getAppVersionName(getApplicationContext()))
                .subscribe(new CommonObserver<BaseRes<CheckPackageResponse>>() {
                    @Override
                    protected void onSuccess(BaseRes<CheckPackageResponse> baseRes) {
                        if (baseRes.isSuccess()) {
                            final CheckPackageResponse packageResponse = baseRes.getContent();
                            if (packageResponse != null) {
                                int appVersionCode = AppUtil.getAppVersionCode(getApplicationContext());
                                int versionNo = baseRes.getContent().getVersionNo();
                                if (versionNo > appVersionCode) {
                                    //唤起更新弹窗
                                    final UpdateDialog updateDialog = new UpdateDialog(MainActivity.this);
                                    updateDialog.setOnDownloadClickListener(new UpdateDialog.onDownloadClickListener() {
                                        @Override
                                        public void onDownload(View view) {
                                            // The dialog closes before the download path is opened
                                            // with ACTION_VIEW, so the system picks an app to
                                            // handle the link.
                                            updateDialog.dimiss();

                                            Uri uri = Uri.parse(packageResponse.getPath());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onIgonre(View view) {
                                            updateDialog.dimiss();
                                        }
                                    });
                                    updateDialog.show();
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String s) {

                    }
                });

    }

    /**
     * 连接融云服务器
     *
     * @param token
     */
    private void connect(String token) {

        // Connects only in the process whose name equals the package name, so extra processes of
        // the app do not open a second IM connection.
        if (getApplicationInfo().packageName.equals(BaseApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    FLog.i("onTokenIncorrect");

                }

                @Override
                public void onSuccess(String userId) {
                    FLog.i(userId);


                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    FLog.i(errorCode.getMessage());
                }
            });
            // For the current user, the info is built from the locally stored user. For anyone
            // else, getUserInfo starts an async getSysUser request and returns null at once, and
            // the info reaches Rong IM later through refreshUserInfoCache. The true argument lets
            // Rong IM cache the info it receives.
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String userId) {

                    // A missing head icon becomes a null URI instead of being parsed.
                    if (userId.equals(BaseApplication.getUserInfo().getUserId())) {
                        //当前用户
                        return new UserInfo(BaseApplication.getUserInfo().getUserId(),
                                BaseApplication.getUserInfo().getUsername(),
                                BaseApplication.getUserInfo().getHeadIcon() == null ? null : Uri.parse(BaseApplication.getUserInfo().getHeadIcon()));
                    } else {

                        ApiRepository.getInstance().getSysUser(userId).subscribe(new CommonObserver<BaseRes<SysUserInfo>>() {
                            @Override
                            protected void onSuccess(BaseRes<SysUserInfo> sysUserInfoBaseRes) {
                                if (sysUserInfoBaseRes.isSuccess()) {
                                    SysUserInfo userInfo = sysUserInfoBaseRes.getContent();
                                    if (userInfo != null) {
                                        UserInfo info = new UserInfo(userInfo.getId(),
                                                userInfo.getNickname(),
                                                userInfo.getHeadIcon() == null ? null : Uri.parse(userInfo.getHeadIcon()));


                                        RongIM.getInstance().refreshUserInfoCache(info);
                                    }

                                }
                            }

                            @Override
                            protected void onFailure(String s) {
                            }
                        });
                    }
                    return null;


                }
            }, true);
        }
    }

    /**
     * 配置用户信息
     */
    private void setUserConfig() {
        // Does nothing when no user is logged in. It runs from initData and again on every
        // PageRefresh event, so the IM connection, alias and tags follow login and setting
        // changes.
        if (BaseApplication.getUserInfo() != null) {
            //登录状态

            //校验融云用户
            connect(BaseApplication.getUserInfo().getRonghubToken());

            //设置JPush的别名
            JPushHelper.setAlias(this, BaseApplication.getUserInfo().getUserId());

            //设置推送标签
            Set<String> set = new HashSet<>();
            // The tag set comes from the channel and two stored switches. For example, the dev
            // channel with daily warnings on gives {"test", "warnByDay"}. The "sp_warnOneMin"
            // switch adds the tag "warnFiveMin".
            if (BaseApplication.getChannel().equals("dev")) {
                set.add("test");
            }
            if (Sp.getBoolean(this, "sp_warnByDay")) {
                set.add("warnByDay");
            }
            if (Sp.getBoolean(this, "sp_warnOneMin")) {
                set.add("warnFiveMin");
            }

            JPushHelper.setTag(this, set);

            userBehavior();

        }
    }

    /**
     * Reports the logged-in user's id. Success and failure are only logged, and it is called only
     * from setUserConfig after its null check.
     */
    private void userBehavior() {
        UserBehaviorDto dto = new UserBehaviorDto();
        dto.setUserId(BaseApplication.getUserInfo().getUserId());
        ApiRepository.getInstance().userBehavior(dto)
                .subscribe(new CommonObserver<BaseRes>() {
                    @Override
                    protected void onSuccess(BaseRes baseRes) {
                        if (baseRes.isSuccess()) {
                            FLog.i("用户登录");
                        }
                    }

                    @Override
                    protected void onFailure(String s) {
                        FLog.i(s);

                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_module;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Reads back the tab index saved in onSaveInstanceState, and keeps 0 on a fresh start.
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            mPageIndex = savedInstanceState.getInt("PageIndex");
        }
    }

    @Override
    protected void initUI() {
        // Binds the tab bar, with this activity as its selection and reselection listener, and the
        // maintenance overlay cl_power, whose button closes the activity.
        fragmentLayout = (FrameLayout) findViewById(R.id.fragment_layout);
        tabLayout = (FtTabLayout) findViewById(R.id.ftl_nav);
        tabLayout.setOnSelectedChangeListener(this);
        tabLayout.setOnAgainClickListener(this);
        mTvPowerTitle = (TextView) findViewById(R.id.tv_power_title);
        mTvPowerHint = (TextView) findViewById(R.id.tv_power_hint);
        mBtnPower = (Button) findViewById(R.id.btn_power);
        mBtnPower.setOnClickListener(this);
        mClPower = (ConstraintLayout) findViewById(R.id.cl_power);
    }

    @Override
    protected void initData() {
        super.initData();

        routerUrl = getIntent().getStringExtra("routerUrl");

        // Must be set before the FloatingViewEvent subscription below, because that subscription's
        // tag and its event filter both use context.toString().
        context = this;

        //检查更新
        checkUpdate();

        //设置用户配置
        setUserConfig();

        // Passes the restored or default tab index to the tab layout, whose selection listener is
        // onSelectedChange.
        tabLayout.setCurrentIndex(mPageIndex);


        /**
         * 点击悬浮窗
         */
        RxBus.getDefault().subscribe(this, context.toString(), new RxBus.Callback<FloatingViewEvent>() {

            @Override
            public void onEvent(final FloatingViewEvent floatingViewEvent) {

                if (floatingViewEvent.getActivityStr().equals(context.toString())) {
                    if (BaseApplication.getUserInfo() != null) {


                        final TeacherSelectDialog teacherDialog = new TeacherSelectDialog(MainActivity.this);
                        teacherDialog.setOnBtnOnClickListener(new TeacherSelectDialog.OnBtnOnClickListener() {
                            @Override
                            public void onTeacher(View view) {

                                // Looks up the head teacher for the stored profession and the
                                // current user. Both a server error and a request failure close
                                // the dialog and show the message.
                                ApiRepository.getInstance().getTeacherId(Sp.getString(MainActivity.this, "sp_professionId"), BaseApplication.getUserInfo().getUserId())
                                        .subscribe(new CommonObserver<BaseRes<ImInfo>>() {
                                            @Override
                                            protected void onSuccess(BaseRes<ImInfo> imInfoBaseRes) {

                                                if (imInfoBaseRes.isSuccess()) {
                                                    if (imInfoBaseRes.getContent() != null) {

                                                        // Any value other than "0" opens the private chat
                                                        // with the teacher right away.
                                                        if (imInfoBaseRes.getContent().getOnline().equals("0")) {
                                                            //班主任不在线
                                                            teacherDialog.dimiss();
                                                            final CommonAlertDialog dialog = new CommonAlertDialog(context, "班主任不在线，是否留言？", true, false, "取消", "留言");
                                                            dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                                                                @Override
                                                                public void onCancel(View view) {
                                                                    //取消

                                                                    dialog.dismiss();
                                                                }

                                                                @Override
                                                                public void onComfirm(View view) {
                                                                    //留言

                                                                    dialog.dismiss();

                                                                    RongIM.getInstance().startPrivateChat(context, imInfoBaseRes.getContent().getTeacherId(), "班主任");
                                                                }
                                                            });
                                                            dialog.show();


                                                        } else {
                                                            //跳到融云
                                                            teacherDialog.dimiss();
                                                            RongIM.getInstance().startPrivateChat(context, imInfoBaseRes.getContent().getTeacherId(), "班主任");


                                                        }


                                                    }
                                                } else {
                                                    teacherDialog.dimiss();
                                                    showToast(imInfoBaseRes.getMessage());
                                                }
                                            }

                                            @Override
                                            protected void onFailure(String s) {
                                                teacherDialog.dimiss();
                                                showToast(s);
                                            }
                                        });

                            }

                            @Override
                            public void onTutor(View view) {
                                //智能助教
                                teacherDialog.dimiss();

                                // The customer service chat shows the user's name as nickname.
                                CSCustomServiceInfo customServiceInfo = new CSCustomServiceInfo.Builder().nickName(BaseApplication.getUserInfo().getUsername()).build();
                                RongIM.getInstance().startCustomerServiceChat(MainActivity.this,
                                        "YOUR_CUSTOMER_SERVICE_ID",
                                        "智能助教",
                                        customServiceInfo);
                            }
                        });
                        // Prevents a second show when a repeated event arrives while the dialog is
                        // still open.
                        if (!teacherDialog.isShowing()){
                            teacherDialog.show();
                        }

                    } else {
                        showToast("请先注册账号才能进行聊天");

                    }
                }

            }
        });

        /**
         * 重置别名和标签
         */
        RxBus.getDefault().subscribe(this, new RxBus.Callback<PageRefresh>() {
            @Override
            public void onEvent(PageRefresh pageRefresh) {
                // Re-runs the IM connection, alias, tags and behaviour report.
                setUserConfig();
            }
        });


        /**
         * 页面切换
         */
        RxBus.getDefault().subscribe(this, new RxBus.Callback<IndexSwitch>() {
            @Override
            public void onEvent(final IndexSwitch indexSwitch) {
                // The tab change is posted to mHandler, so it runs as a later message and not
                // inside the RxBus callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setPageIndex(indexSwitch.getCurrentIndex());
                    }
                });
            }
        });

        /**
         * 隐藏显示tabbar
         */
        RxBus.getDefault().subscribe(this, new RxBus.Callback<TabBarEvent>() {
            @Override
            public void onEvent(final TabBarEvent tabBarEvent) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // A value of 0 hides the tab bar and 1 shows it, while any other value is
                        // ignored. The visibility checks skip changes that are already in effect.
                        if (tabBarEvent.getVisiable() == 0) {

                            if (tabLayout != null) {
                                if (tabLayout.getVisibility() == View.VISIBLE) {
                                    tabLayout.setVisibility(View.GONE);
                                }
                            }
                        } else if (tabBarEvent.getVisiable() == 1) {

                            if (tabLayout != null) {
                                if (tabLayout.getVisibility() == View.GONE) {
                                    tabLayout.setVisibility(View.VISIBLE);
                                }
                            }

                        }


                    }
                });

            }
        });


        /**
         * Token失效重新登录
         */
        RxBus.getDefault().subscribe(this, "token", new RxBus.Callback<String>() {
            // Listens on the "token" tag. Only the string "tokenTimeOut" opens the login page, and
            // this activity is left running underneath.
            @Override
            public void onEvent(String s) {
                //Token过期
                if (s.equals("tokenTimeOut")) {
                    ARouter.getInstance().build("/user/LoginPage")
                            .navigation();
                }

            }
        });


        // On success, only the JWT token in the stored user object changes, and the object is then
        // written back with setUserInfo. A failure keeps the old token.
        if (BaseApplication.getUserInfo() != null) {
            //刷新Token
            ApiRepository.getInstance().refreshToken().subscribe(new CommonObserver<BaseRes<TokenBean>>() {
                @Override
                protected void onSuccess(BaseRes<TokenBean> res) {
                    if (res.isSuccess()) {

                        TokenBean tokenBean = res.getContent();
                        if (tokenBean != null) {
                            com.obvetor.library_base.common.bean.UserInfo userInfo = BaseApplication.getUserInfo();
                            userInfo.setJwtToken(tokenBean.getJwtToken());

                            BaseApplication.setUserInfo(userInfo);
                        }

                    }
                }

                @Override
                protected void onFailure(String s) {

                }
            });
        }


        // When no profession has been chosen yet, opens CourseSelectActivity on the pack's
        // "/profession" page with the nav bar not hidden.
        if (Sp.getString(this, "sp_professionId") == null) {
            //选择专业
            Intent intent = new Intent(this, CourseSelectActivity.class);
            H5NavigatorParams.Config config = new H5NavigatorParams.Config();
            config.setNavBarHidden(0);
            config.setUrlString(BaseApplication.getPackPath() + "/profession");
            intent.putExtra("config", config);
            startActivity(intent);
        }


        // Opens the routed page in a web view only when isPackRoute keeps it inside the pack path.
        if (routerUrl != null && !"".equals(routerUrl) && isPackRoute(routerUrl)) {
            //路由跳转
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            H5NavigatorParams.Config config = new H5NavigatorParams.Config();
            config.setNavBarHidden(0);
            config.setUrlString(routerUrl);
            intent.putExtra("config", config);
            startActivity(intent);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the currently shown fragment, so pages started from a fragment
        // report back to it.
        mCurFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tapping the tab that is already selected does nothing.
     */
    @Override
    public void onAgainClicked(View view, int pos) {
    }

    /**
     * Status bar text is set dark on a light background when isDark is true. Tabs 0 and 4 pass
     * false and tabs 1 to 3 pass true.
     */
    public void changeStatusBar(boolean isDark) {
        StatusBarUtil.setStatusBarDarkTheme(this, isDark);
    }

    @Override
    public void onSelectedChange(View view, int index) {
        Fragment fragment = null;
        switch (index) {
            case 0://首页
                changeStatusBar(false);
                if (mHomeFragment == null) {
                    mHomeFragment = FragmentUtil.getHomeFragment();
                } else {
                    mHomeFragment.onStart();
                }
                mPageIndex = index;
                fragment = mHomeFragment;
                break;
            case 1://分类
                changeStatusBar(true);
                if (mClassFragment == null) {
                    mClassFragment = FragmentUtil.getClassFragment();
                } else {
                    mClassFragment.onStart();
                }
                mPageIndex = index;
                fragment = mClassFragment;
                break;
            case 2://刷题
                changeStatusBar(true);
                if (mQuestionBankFragment == null) {
                    mQuestionBankFragment = FragmentUtil.getQuestionBankFragment();
                } else {
                    mQuestionBankFragment.onStart();
                }
                mPageIndex = index;
                fragment = mQuestionBankFragment;
                break;
            case 3://论坛
                changeStatusBar(true);

                if (mForumFragment == null) {
                    mForumFragment = FragmentUtil.getForumFragment();
                } else {
                    mForumFragment.onStart();
                }
                mPageIndex = index;
                fragment = mForumFragment;
                break;
            case 4:
                changeStatusBar(false);
                if (mMeFragment == null) {
                    mMeFragment = FragmentUtil.getMeFragment();
                } else {
                    mMeFragment.onStart();
                }
                mPageIndex = index;
                fragment = mMeFragment;
        }
        //替换Fragment
        switchPage(fragment, fragment.getClass()
                .getSimpleName());
    }

    @Override
    public void onClick(View v) {
        // btn_power
        if (v == mBtnPower) {
            // Closes the activity from the maintenance overlay's button.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar translucent after the base class has set up the window.
        StatusBarUtil.setTranslucentStatus(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 注销本页面的事件订阅
         */
        RxBus.getDefault().unregister(this);


        // Drops tab switch and tab bar runnables that are still queued, so none of them touches
        // views after destroy.
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored route with the new intent's, and applies the same checks as initData
        // before opening it.
        routerUrl = intent.getStringExtra("routerUrl");

        if (routerUrl != null && !"".equals(routerUrl) && isPackRoute(routerUrl)) {
            //路由跳转
            Intent intent1 = new Intent(this, BaseWebViewActivity.class);
            H5NavigatorParams.Config config = new H5NavigatorParams.Config();
            config.setNavBarHidden(0);
            config.setUrlString(routerUrl);
            intent1.putExtra("config", config);
            startActivity(intent1);
        }
    }

    /**
     * 路由地址必须位于H5包路径之下
     */
    private static boolean isPackRoute(String url) {
        // Accepts only URLs under the pack path. For base "/h5", the url "/h5/forum?x=1" leaves
        // rest "/forum?x=1", whose first char is '/', and the path part "/forum" has no "..", so
        // it returns true. "/h5x" fails the boundary check, and "/h5/../a" fails the ".." check. A
        // null or empty base rejects every URL.
        String base = BaseApplication.getPackPath();
        if (url == null || base == null || base.isEmpty() || !url.startsWith(base)) {
            return false;
        }
        String rest = url.substring(base.length());
        // When the base lacks a trailing slash, the next char must be '/', '?' or '#', so a longer
        // name that only shares the prefix is not accepted. An empty rest, meaning the base
        // itself, passes.
        if (!rest.isEmpty() && !base.endsWith("/")) {
            char next = rest.charAt(0);
            if (next != '/' && next != '?' && next != '#') {
                return false;
            }
        }
        // Cuts rest at the first '?' or '#', whichever comes first, so only the path part is
        // checked.
        int end = rest.length();
        int query = rest.indexOf('?');
        int fragment = rest.indexOf('#');
        if (query >= 0) {
            end = Math.min(end, query);
        }
        if (fragment >= 0) {
            end = Math.min(end, fragment);
        }
        // The ".." test covers only the path, so ".." inside a query or fragment is still
        // accepted.
        return !rest.substring(0, end).contains("..");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //检查后台的开关
        checkPower();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before super so the index goes into the saved bundle with the rest of the state.
        outState.putInt("PageIndex", mPageIndex);
        super.onSaveInstanceState(outState);
    }

    public void setPageIndex(int index) {
        // Updates the index first, then moves the tab bar, whose listener shows the matching
        // fragment.
        mPageIndex = index;
        tabLayout.setCurrentIndex(index);
    }

    /**
     * The first fragment is added and later ones replace the current one. Selecting the shown
     * fragment again returns without a transaction, and a null fragment is ignored.
     */
    public void switchPage(Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction;
        if (mCurFragment == null) {
            transaction = getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_layout, fragment, tag);
        } else if (mCurFragment == fragment) {
            return;
        } else {
            transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_layout, fragment, tag);
        }
        // commit only schedules the transaction, but mCurFragment is updated at once, so the next
        // call already compares against the new fragment.
        transaction.commit();
        mCurFragment = fragment;
    }

    /**
     * 检查后台的维护关闭
     */
    public void checkPower() {
        // Sends platform "0" and the version name. A maintenance value of "1" shows the overlay,
        // filling the title and hint only when the server sends them, and returns before the hide
        // below.
        ApiRepository.getInstance().check("0", AppUtil.getAppVersionName(getApplicationContext()))
                .subscribe(new CommonObserver<BaseRes<CheckPowerBean>>() {
                    @Override
                    protected void onSuccess(BaseRes<CheckPowerBean> baseRes) {
                        if (baseRes.isSuccess()) {
                            //成功
                            CheckPowerBean bean = baseRes.getContent();
                            if (bean != null) {
                                if ("1".equals(bean.getMaintenance())) {
                                    //弹出弹窗
                                    mClPower.setVisibility(View.VISIBLE);
                                    if (bean.getTitle() != null) {
                                        mTvPowerTitle.setText(bean.getTitle());
                                    }
                                    if (bean.getContent() != null) {
                                        mTvPowerHint.setText(bean.getContent());
                                    }
                                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    return;
                                }

                            }
                        }
                        // Reached for a failed response, empty content or any maintenance value
                        // other than "1", and hides the overlay.
                        mClPower.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onFailure(String s) {
                        //失败
                        mClPower.setVisibility(View.GONE);
                    }
                });
    }
}
