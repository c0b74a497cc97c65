/*
 * Plays a recorded course session, either from a local file (offline) or from a vod id fetched
 * through VodSite (online), in a VODPlayer that draws into a video view and a document view. Below
 * the player it shows paged chat history, paged Q&A history and an evaluation web page. Player and
 * site callbacks either write a few shared fields directly (totalDuration, playPosition, isInit,
 * vodId, startTime) or send codes to MyHandler, which updates the seek bar, time text, play
 * button, lists and dialogs. Touch gestures on the player area show and hide the bars, seek on
 * horizontal drags and change window brightness on left-half vertical drags. initUI must run
 * before initData, because initData and initPlayer use the views and the handler it needs.
 */
package com.obvetor.library_base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.utils.StringUtil;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.web.DWebChromeClient;
import com.obvetor.dsbridge.OnReturnValue;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseActivity;
import com.obvetor.library_base.common.bean.ChatItemMsg;
import com.obvetor.library_base.common.bean.QaInfo;
import com.obvetor.library_base.common.bean.SectionInfo;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.common.widget.MyConstraintLayout;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;
import com.obvetor.library_base.common.widget.webview.BaseWebView;
import com.obvetor.library_base.ui.adapter.QaAdapter;
import com.obvetor.library_base.ui.adapter.VodChatAdapter;
import com.yhao.floatwindow.FloatWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import per.goweii.anypermission.AnyPermission;
import per.goweii.anypermission.OnPermissionProcess;
import per.goweii.anypermission.RequestListener;

/**
 * 点播播放页面
 */
@Route(path = "/base/VodPlayerPage")
public class VodPlayerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnTouchListener, OnRefreshLoadMoreListener {
    private static final String TAG = "VodPlayerActivity";
    //浮窗标签
    public static final String FL_TAG = "vodPlay";

    /**
     * Created once in initPlayer; startPlay calls play on this same instance again for a replay.
     */
    private VODPlayer mVodPlayer;
    /**
     * Read from the "INITPARAM" extra and passed to getVodObject only on the online path.
     */
    private InitParam initParam;


    /**
     * A non-empty value selects offline playback in startPlay.
     */
    private String mLocalpath;
    /**
     * Last position in ms reported by onPosition; a horizontal drag measures its target from this
     * value.
     */
    private int playPosition;
    /**
     * Formatted total time set in MSG_ON_INIT and shown after the "/" in every position or seek
     * update.
     */
    private String duration;
    /**
     * Milliseconds the bars stay visible after show() before HIDE_BAR hides them.
     */
    private static final int sDefaultTimeout = 5000;
    /**
     * Set on ACTION_DOWN so the first ACTION_MOVE of a gesture fixes its direction once for the
     * whole gesture.
     */
    private boolean firstTouch;
    private boolean horizontalSlide;
    /**
     * Seek target in ms built by onHorizontalSlide and used by onEndGesture when the finger lifts.
     */
    private int newPosition;
    /**
     * Total length in ms from onInit; it stays 0 until then, so horizontal drags are ignored
     * before init.
     */
    private int totalDuration;
    private boolean rightVerticalSlide;
    /**
     * True while a horizontal drag is moving the seek bar; MyHandler then leaves the bar's
     * progress alone so position ticks do not fight the drag.
     */
    private boolean mHorizontalSlide;
    /**
     * Row id of the download record, 1 if the extra is missing; offline error code 1 deletes the
     * row with this id.
     */
    private long dbId;
    /**
     * Added to chat and Q&A timestamps; it is 0 until onVodDetail supplies it, so pages that
     * arrive earlier get only the fixed offset.
     */
    private long startTime; //点播开始时间戳
    private String sectionId;




    private Context context;
    private SeekBar mSeekBar;
    private TextView tv_duration;
    private ImageView btn_play, btn_goBack, btn_fullScreen;
    private ConstraintLayout mLayoutCenter;
    private TextView mTvCenterDuration;
    private SeekBar mSbCenter;
    private TextView btn_speed, btn_switch, tv_introduction;
    private GSDocViewGx gsDocView;
    private GSVideoView gsVideoView;
    private MyOnVodPlayListener myOnVodPlayListener;
    private MyOnVodListener myOnVodListener;
    private VodSite vodSite;
    /**
     * Receives both the bar timer codes and the player codes from MSG, so all view updates go
     * through one switch.
     */
    private MyHandler myHandler;
    /**
     * HIDE_BAR and SHOW_BAR share the handler with the MSG codes; 11 and 12 are not used there,
     * which keeps the switch cases distinct.
     */
    private static final int HIDE_BAR = 11;
    private static final int SHOW_BAR = 12;
    /**
     * True from onStartTrackingTouch until MSG_ON_SEEK, a seek dropped before init, or a seek
     * error clears it; while true, position ticks are dropped.
     */
    private boolean isTouch = false;
    private boolean isFullScreen;
    /**
     * Aspect ratio used by videoNormalScreen to size the player area from the screen width.
     */
    private int videoWidth = 16;
    private int videoHeight = 9;
    private MyConstraintLayout gs_layout;
    private ConstraintLayout topToolbar_layout, toolbar_layout;
    /**
     * Set in onInit; until then the play button does nothing and seekTo drops its seeks.
     */
    private boolean isInit;
    private int playState = 0; //0播放，1暂停，2播放结束
    private boolean isShowing = true;//顶部栏和底部栏是否显示
    /**
     * Only startPlay sets this to 0, when a local path is present; onError and onVodErr branch on
     * it, and onVodObject plays only while it is 1.
     */
    private int playMode = 1;//播放模式，默认在线点播 0-离线，1-在线
    private TextView tv_caching;
    private ProgressBar progress_bar_live;
    private TextView btn_QA, btn_chatRoom, btn_evaluate;
    private View chatRoom_line, qa_line, evaluate_line;
    private RelativeLayout qa_layout, chatRoom_layout, evaluate_layout;
    private String vodId;
    private BaseWebView ev_webView;
    private TextView tv_sp1, tv_sp2, tv_sp3, tv_sp4;
    private PopupWindow pop_speed;


    //聊天室recyclerview
    private RecyclerView rlv_chatRoom;
    private SmartRefreshLayout srl_chatRoom;
    private VodChatAdapter chatAdapter;
    private List<ChatItemMsg> chatItemMsgs = new ArrayList<>();
    /**
     * Each holds the last page requested: refresh resets it to 1 and load-more increments it only
     * when a request is actually sent.
     */
    private int pageNo_cr = 1, pageNo_qa = 1;//聊天室与问答分页页码 从1开始
    /**
     * Set when chat or Q&A was asked for before vodId was known; onVodObject asks again.
     */
    private boolean refreshWaiting;

    //问答recyclerview
    private RecyclerView rlv_qa;
    private SmartRefreshLayout srl_qa;
    private QaAdapter qaAdapter;
    private List<QaInfo> qaInfoList = new ArrayList<>();

    /**
     * Flipped by the switch button; true means the document sits in the floating window and the
     * video fills the player area.
     */
    private boolean isSwitchDoc = false;//文档与视频是否切换


    /**
     * Divisor in getDistanDuration: the pull-back from the end is totalDuration / 50 for longer
     * videos.
     */
    private int distanDuration = 50;
    private float startX, startY;//点击坐标
    /**
     * Kept as a field because onActivityResult forwards results to it.
     */
    private DWebChromeClient dWebChromeClient;


    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // Stored before the base onCreate continues, so any setup that runs afterwards can already
        // use it.
        context = this;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_vodplay;
    }

    @Override
    protected void initUI() {
        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);

        btn_play = findViewById(R.id.btn_play);
        btn_play.setOnClickListener(this);
        btn_goBack = findViewById(R.id.btn_goBack);
        btn_goBack.setOnClickListener(this);
        btn_fullScreen = findViewById(R.id.btn_fullscreen);
        btn_fullScreen.setOnClickListener(this);
        btn_speed = findViewById(R.id.btn_speed);
        btn_speed.setOnClickListener(this);
        btn_switch = findViewById(R.id.btn_switch);
        btn_switch.setOnClickListener(this);
        tv_introduction = findViewById(R.id.tv_introduction);
        tv_duration = findViewById(R.id.tv_duration);
        gsDocView = findViewById(R.id.gs_docViewGx);

        mLayoutCenter = findViewById(R.id.layout_center);
        mTvCenterDuration = findViewById(R.id.tv_center_duration);
        mSbCenter = findViewById(R.id.sb_center_seek);
        // Without this the document view would take the touches that onTouch on gs_layout needs
        // for seeking and brightness.
        gsDocView.setTouchforbidden(true); //设置文档区域禁止点击，相当于允许gsDocView区域的滑动事件传递给父控件

        gs_layout = findViewById(R.id.gs_layout);
        // onTouch consumes every event on the player area; seeking, brightness and bar visibility
        // all start from here.
        gs_layout.setOnTouchListener(this);
        topToolbar_layout = findViewById(R.id.top_toolbar_layout);
        toolbar_layout = findViewById(R.id.toolbar_layout);


        // Built in code rather than found in the layout; initFloatWindow places it in the floating
        // window, and MSG_SWITCH_VIEW can move it into gs_layout.
        gsVideoView = new GSVideoView(this);
        gsVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        // gsVideoView is not one of the views compared in onClick, so a click on it passes through
        // every branch and has no effect.
        gsVideoView.setOnClickListener(this);


        btn_chatRoom = findViewById(R.id.btn_chatRoom);
        btn_chatRoom.setOnClickListener(this);
        btn_QA = findViewById(R.id.btn_QA);
        btn_QA.setOnClickListener(this);
        btn_evaluate = findViewById(R.id.btn_evaluate);
        btn_evaluate.setOnClickListener(this);
        chatRoom_line = findViewById(R.id.chatRoom_line);
        qa_line = findViewById(R.id.qa_line);
        evaluate_line = findViewById(R.id.evaluate_line);

        //聊天室界面初始化
        chatRoom_layout = findViewById(R.id.chatRoom_layout);
        srl_chatRoom = findViewById(R.id.srl_chatRoom);
        srl_chatRoom.setOnRefreshLoadMoreListener(this);
        srl_chatRoom.setRefreshHeader(new ClassicsHeader(this));
        // May fire onRefresh before vodId exists; loadChatData then records refreshWaiting and
        // onVodObject repeats the refresh.
        srl_chatRoom.autoRefresh();

        rlv_chatRoom = findViewById(R.id.rlv_chatRoom);
        // Both lists are plain vertical lists; the adapters hold the same list objects that the
        // history callbacks append to.
        rlv_chatRoom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chatAdapter = new VodChatAdapter(R.layout.item_chatmsg, chatItemMsgs);
        rlv_chatRoom.setAdapter(chatAdapter);

        //问答界面初始化
        qa_layout = findViewById(R.id.qa_layout);
        srl_qa = findViewById(R.id.srl_qa);
        srl_qa.setOnRefreshLoadMoreListener(this);
        srl_qa.setRefreshHeader(new ClassicsHeader(this));
        srl_qa.autoRefresh();

        rlv_qa = findViewById(R.id.rlv_qa);
        rlv_qa.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        qaAdapter = new QaAdapter(R.layout.item_qa, qaInfoList);
        rlv_qa.setAdapter(qaAdapter);

        //评价界面初始化
        evaluate_layout = findViewById(R.id.evaluate_layout);
        ev_webView = findViewById(R.id.ev_webView);
        // Loaded here, before initData replaces the WebViewClient, so onPageFinished may fire with
        // either client depending on timing.
        ev_webView.loadUrl(UrlUtil.evaluateUrl());
        dWebChromeClient = new DWebChromeClient(this);
        ev_webView.setWebChromeClient(dWebChromeClient);


        // Must run before any click on btn_speed, which shows pop_speed.
        initPopWindow();

        // Gives the player area its 16:9 height from the start, before any orientation change is
        // reported.
        videoNormalScreen();

        progress_bar_live = findViewById(R.id.progress_bar_live);
        tv_caching = findViewById(R.id.tv_caching);

        // Runs last because the float setup reads gsVideoView and measures gs_layout, both
        // assigned above.
        initFloatWindow();
    }

    @Override
    protected void initData() {
        super.initData();

        // Created before initPlayer, since player and site callbacks send their results to this
        // handler.
        myHandler = new MyHandler(this);

        tv_introduction.setText(getIntent().getStringExtra("sectionName"));
        sectionId = getIntent().getStringExtra("sectionId");

        vodSite = new VodSite(this);
        myOnVodListener = new MyOnVodListener();
        vodSite.setVodListener(myOnVodListener);
        initPlayer();

        // Only styles the chat tab; which panel is visible is handled in onClick.
        selectChatRoom(true);//默认显示聊天室

        //2s后隐藏顶部栏和底部栏
        myHandler.sendMessageDelayed(myHandler.obtainMessage(HIDE_BAR), 2000);

        ev_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        // Sent to the evaluation page so it can tie the evaluation to this section.
        SectionInfo sectionInfo = new SectionInfo();
        sectionInfo.setSectionId(sectionId);
        sectionInfo.setQuestionType(10);

        // Replaces the client set just above; only this one's onPageFinished runs from now on.
        ev_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After every finished page load the section info is sent as JSON to the page's
                // "AppCall.getSectionId" handler; the returned value is not used.
                ev_webView.callHandler("AppCall.getSectionId", new Object[]{JSON.toJSONString(sectionInfo)}, new OnReturnValue<Object>() {
                    @Override
                    public void onValue(Object o) {

                    }
                });
            }
        });

    }

    /**
     * 初始化浮动窗口
     */
    private void initFloatWindow() {

        // Asks for the overlay permission; if it is missing, a dialog lets the user cancel the
        // request or go on to grant it, and only on success is the floating window built.
        AnyPermission.with(context)
                .overlay()
                .onWithoutPermission(new OnPermissionProcess<Void>() {
                    @Override
                    public void process(@NonNull Void data, @NonNull OnPermissionProcess.Processor processor) {
                        CommonAlertDialog alertDialog = new CommonAlertDialog(context, "开启悬浮窗权限可以体验更多功能", false, false, "取消", "开启");
                        alertDialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                            @Override
                            public void onCancel(View v) {
                                alertDialog.dismiss();
                                processor.cancel();
                            }

                            @Override
                            public void onComfirm(View v) {
                                alertDialog.dismiss();
                                processor.next();
                            }
                        });
                        alertDialog.show();
                    }
                })
                .start(new RequestListener() {
                    @Override
                    public void onSuccess() {
                        // The window holds gsVideoView at 107x80 dp, at x 0 and y equal to
                        // gs_layout's measured height, registered under FL_TAG; if permission
                        // fails no window exists and MSG_SWITCH_VIEW returns early.
                        FloatWindow
                                .with(getApplicationContext())
                                .setView(gsVideoView)
                                .setWidth(ConvertUtils.dp2px(107))                               //设置控件宽高
                                .setHeight(ConvertUtils.dp2px(80))
                                .setX(0)                                   //设置控件初始位置
                                .setY(SizeUtils.getMeasuredHeight(gs_layout))
                                .setDesktopShow(false)                        //桌面显示
                                .setMoveType(2)
                                .setFilter(true, VodPlayerActivity.class)
                                .setTag(FL_TAG)
                                .build();
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    private void initPlayer() {

        // The player is created once and bound to both views; a later call keeps the same player
        // and view bindings.
        if (mVodPlayer == null) {
            mVodPlayer = new VODPlayer();
            mVodPlayer.setGSVideoView(gsVideoView);
            mVodPlayer.setGSDocViewGx(gsDocView);
        }

        // A new listener is made on each call, and startPlay passes the current one to play.
        myOnVodPlayListener = new MyOnVodPlayListener();

        initParam = (InitParam) getIntent().getSerializableExtra("INITPARAM");
        mLocalpath = getIntent().getStringExtra("play_path");
        dbId = getIntent().getLongExtra("dbId", 1);//数据库表id

        startPlay();
    }

    /**
     * Offline plays the file directly; online only asks VodSite for the vod object, and playback
     * starts in onVodObject once the id arrives. Also reused to replay after playback ended.
     */
    private void startPlay() {
        if (!StringUtil.isEmpty(mLocalpath)) {
            playMode = 0;
            mVodPlayer.play(mLocalpath, myOnVodPlayListener, "", false);
        } else {
            vodSite.getVodObject(initParam);
        }
    }

    private void initPopWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_speed_setting, null);
        tv_sp1 = popView.findViewById(R.id.tv_sp_1);
        tv_sp2 = popView.findViewById(R.id.tv_sp_2);
        tv_sp3 = popView.findViewById(R.id.tv_sp_3);
        tv_sp4 = popView.findViewById(R.id.tv_sp_4);
        tv_sp1.setOnClickListener(this);
        tv_sp2.setOnClickListener(this);
        tv_sp3.setOnClickListener(this);
        tv_sp4.setOnClickListener(this);

        // Wraps its content; the last argument makes the popup focusable.
        pop_speed = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    //选中聊天室
    private void selectChatRoom(boolean isSelect) {
        if (isSelect) {
            if (btn_chatRoom != null)
                btn_chatRoom.setTextColor(getResources().getColor(R.color.blue_light));
            if (chatRoom_line != null)
                chatRoom_line.setVisibility(View.VISIBLE);
        } else {
            if (btn_chatRoom != null)
                btn_chatRoom.setTextColor(getResources().getColor(R.color.black_333333));
            if (chatRoom_line != null)
                chatRoom_line.setVisibility(View.GONE);
        }
    }

    //选中答疑
    private void selectQaFragment(boolean isSelect) {
        if (isSelect) {
            if (btn_QA != null)
                btn_QA.setTextColor(getResources().getColor(R.color.blue_light));
            if (qa_line != null)
                qa_line.setVisibility(View.VISIBLE);
        } else {
            if (btn_QA != null)
                btn_QA.setTextColor(getResources().getColor(R.color.black_333333));
            if (qa_line != null)
                qa_line.setVisibility(View.GONE);
        }
    }

    //选中评价
    private void selectEvaluate(boolean isSelect) {
        if (isSelect) {
            if (btn_evaluate != null)
                btn_evaluate.setTextColor(getResources().getColor(R.color.blue_light));
            if (evaluate_line != null)
                evaluate_line.setVisibility(View.VISIBLE);
        } else {
            if (btn_evaluate != null)
                btn_evaluate.setTextColor(getResources().getColor(R.color.black_333333));
            if (evaluate_line != null)
                evaluate_line.setVisibility(View.GONE);
        }

    }

    /**
     * Routes every click this activity registered. playState is not changed here; it follows the
     * player's pause, resume and stop callbacks through MyHandler.
     */
    @Override
    public void onClick(View view) {
        if (view == btn_play) {
            // Before onInit the player has nothing loaded, so the button is ignored.
            if (!isInit)
                return;

            if (playState == 0) {
                mVodPlayer.pause();
            } else if (playState == 1) {
                mVodPlayer.resume();
            } else if (playState == 2) {
                // playState 2 means playback ended, so play is started again instead of resumed.
                startPlay();//点播重放
            }
        } else if (view == btn_fullScreen) {
            int ori = getRequestedOrientation();
            // Portrait of either kind switches to sensor landscape, anything else to sensor
            // portrait; the resize happens in onConfigurationChanged when the new orientation is
            // reported.
            ori = ori == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || ori == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            setRequestedOrientation(ori);
        } else if (view == btn_goBack) {
            // In full screen, back first returns to portrait instead of leaving the page.
            if (isFullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                finish();
            }
        } else if (view == btn_speed) {//1.0X,1.2X,1.5X,2.0X

            showPopWindow();
        } else if (view == tv_sp1) {
            dimissPopWindow();
            btn_speed.setText("1.0X");
            mVodPlayer.setSpeed(PlaySpeed.SPEED_NORMAL, null);
        } else if (view == tv_sp2) {
            dimissPopWindow();
            btn_speed.setText("1.2X");
            mVodPlayer.setSpeed(PlaySpeed.SPEED_125, null);
        } else if (view == tv_sp3) {
            dimissPopWindow();
            btn_speed.setText("1.5X");
            mVodPlayer.setSpeed(PlaySpeed.SPEED_150, null);
        } else if (view == tv_sp4) {
            dimissPopWindow();
            btn_speed.setText("2.0X");
            mVodPlayer.setSpeed(PlaySpeed.SPEED_200, null);
        } else if (view == btn_chatRoom) {
            // Each tab button shows its own panel, hides the other two, and restyles all three
            // tabs so exactly one looks selected.
            chatRoom_layout.setVisibility(View.VISIBLE);
            qa_layout.setVisibility(View.GONE);
            evaluate_layout.setVisibility(View.GONE);
            selectChatRoom(true);
            selectQaFragment(false);
            selectEvaluate(false);
        } else if (view == btn_QA) {
            chatRoom_layout.setVisibility(View.GONE);
            qa_layout.setVisibility(View.VISIBLE);
            evaluate_layout.setVisibility(View.GONE);
            selectChatRoom(false);
            selectQaFragment(true);
            selectEvaluate(false);
        } else if (view == btn_evaluate) {
            chatRoom_layout.setVisibility(View.GONE);
            qa_layout.setVisibility(View.GONE);
            evaluate_layout.setVisibility(View.VISIBLE);
            selectChatRoom(false);
            selectQaFragment(false);
            selectEvaluate(true);
        } else if (view == btn_switch) {
            isSwitchDoc = !isSwitchDoc;
            // The view swap itself runs in MyHandler, posted on gs_layout, and needs the floating
            // window to exist.
            myHandler.sendEmptyMessage(MSG.MSG_SWITCH_VIEW);
        }
    }

    private void showPopWindow() {
        // The check keeps a second showAsDropDown from being made while the popup is open.
        if (pop_speed != null && !pop_speed.isShowing()) {
            pop_speed.showAsDropDown(btn_speed);
        }
    }

    private void dimissPopWindow() {
        if (pop_speed != null && pop_speed.isShowing()) {
            pop_speed.dismiss();
        }
    }

    /**
     * Takes whole seconds and returns HH:MM:SS; for example 3725 gives 1 h, 2 min, 5 s,
     * "01:02:05". Hours are not wrapped, so 360000 s gives "100:00:00".
     */
    private String getTime(int sec) {
        int hour = sec / 3600;//小时
        int min = sec % 3600 / 60;//分钟
        int second = sec % 3600 % 60;//秒
        return String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", second);
    }

    //刷新，加载更多
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        FLog.i("onLoadMore");
        if (refreshLayout == srl_chatRoom) {//聊天室加载更多
            loadChatData(pageNo_cr + 1, false);
        } else if (refreshLayout == srl_qa) {//问答加载更多
            loadQaData(pageNo_qa + 1, false);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        FLog.i("onRefresh");
        if (refreshLayout == srl_chatRoom) {//聊天室刷新
            pageNo_cr = 1;
            loadChatData(pageNo_cr, true);
        } else if (refreshLayout == srl_qa) {//问答刷新
            pageNo_qa = 1;
            loadQaData(pageNo_qa, true);
        }
    }

    /**
     * With no vodId yet, nothing is requested and only the indicator is closed after 1 s. The
     * autoRefresh in initUI may run before vodId is known; onVodObject then refreshes both lists.
     */
    private void loadChatData(int pageNo, boolean isRefresh) {
        // A refresh clears and redraws the list before the request, so onChatHistory can simply
        // append, and an empty first page still shows an empty list.
        if (vodId != null && !"".equals(vodId)) {
            if(isRefresh) {
                chatItemMsgs.clear();
                chatAdapter.notifyDataSetChanged();
            }else{
                pageNo_cr++;
            }

            vodSite.getChatHistory(vodId, pageNo);//获取第pageNo页的聊天历史
        } else {
            refreshWaiting = true;
        }
        // The indicator is closed after 1 s whether or not a page came back, and also when no
        // request was sent.
        if (isRefresh) {
            srl_chatRoom.finishRefresh(1000);
        } else {
            srl_chatRoom.finishLoadMore(1000);
        }
    }

    /**
     * Like loadChatData, but the cleared list is redrawn only when onQaHistory sends
     * MSG_REFRESH_QA.
     */
    private void loadQaData(int pageNo, boolean isRefresh) {
        if (vodId != null && !"".equals(vodId)) {
            if (isRefresh) {
                qaInfoList.clear();
            }else{
                pageNo_qa++;
            }

            vodSite.getQaHistory(vodId, pageNo);//获取第pageNo页的问答历史
        } else {
            refreshWaiting = true;
        }
        if (isRefresh) {
            srl_qa.finishRefresh(1000);
        } else {
            srl_qa.finishLoadMore(1000);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoFullScreen();
        } else {
            videoNormalScreen();
        }
    }


    /**
     * The height becomes match-parent, the window goes full screen and the system bars are hidden;
     * isFullScreen lets the back button return to portrait first.
     */
    private void videoFullScreen() {
        ViewGroup.LayoutParams p = gs_layout.getLayoutParams();
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        gs_layout.setLayoutParams(p);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = true;
        goneSystemUi();
    }

    private void videoNormalScreen() {
        ViewGroup.LayoutParams p = gs_layout.getLayoutParams();
        // The multiply and divide are done in int. For example, a width of 1080
        // gives 1080 * 9 / 16 = 607.
        p.height = getResources().getDisplayMetrics().widthPixels * videoHeight / videoWidth;
        gs_layout.setLayoutParams(p);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = false;

        visibleSystemUi();
    }

    /**
     * On KitKat and later, navigation and status bars are hidden in sticky immersive mode, so a
     * swipe shows them only briefly.
     */
    public void goneSystemUi() {
        // hide status bar
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * On KitKat and later, only SYSTEM_UI_FLAG_FULLSCREEN is set, so the navigation bar comes back
     * while the status bar stays hidden.
     */
    public void visibleSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Shows both bars and, for a non-zero timeout, replaces any queued HIDE_BAR with a new one; a
     * timeout of 0 shows them but leaves an already queued HIDE_BAR in place.
     */
    private void show(int timeout) {
        if (!isShowing) {
            topToolbar_layout.setVisibility(View.VISIBLE);
            toolbar_layout.setVisibility(View.VISIBLE);
            isShowing = true;
        }

        Message msg = myHandler.obtainMessage(HIDE_BAR);
        if (timeout != 0) {
            myHandler.removeMessages(HIDE_BAR);
            myHandler.sendMessageDelayed(msg, timeout);
        }
    }

    private void show() {
        show(sDefaultTimeout);
    }

    /**
     * Also closes the speed popup so it does not float without its anchor bar; the flag keeps
     * repeated calls cheap.
     */
    private void hide() {
        if (isShowing) {
            myHandler.removeMessages(SHOW_BAR);
            topToolbar_layout.setVisibility(View.GONE);
            toolbar_layout.setVisibility(View.GONE);
            dimissPopWindow();
            isShowing = false;
        }

    }


    /**
     * Returning true for every action keeps the following MOVE and UP events coming to this
     * listener. DOWN records the start point, MOVE seeks or changes brightness, UP schedules the
     * bars to hide and applies a pending seek, CANCEL hides the bars.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                mHorizontalSlide = false;
                firstTouch = true;
                show(0);
                break;
            case MotionEvent.ACTION_MOVE://滑动让进度条跟着变化
                final float endY = event.getY();
                final float endX = event.getX();
                final float distanceY = startY - endY;
                final float distanceX = startX - endX;

                if (firstTouch) {
                    // Ties go to horizontal: a move with equal x and y distances is treated as a
                    // seek.
                    horizontalSlide = (Math.abs(distanceX) >= Math.abs(distanceY));
                    // Vertical drags starting in the right half of the player area do nothing.
                    // Vertical drags starting in the left half change brightness.
                    rightVerticalSlide = startX > view.getWidth() * 0.5f;// 确定是否在右边使用，默认（屏幕分辨率的一半）
                    firstTouch = false;
                }

                if (horizontalSlide) {
                    // For example, on a 1000 px wide area a 250 px drag to the right gives
                    // distanceX -250, so the percent passed is 0.25.
                    onHorizontalSlide(-distanceX / view.getWidth());//滑动条滑动百分比
                } else if (rightVerticalSlide) {
                    mHorizontalSlide = false;
                } else {
                    //对亮度的处理
                    mHorizontalSlide = false;
                    // distanceY is measured from the touch-down point, so every further move event
                    // beyond 0.5 px repeats the 20-step change. Upward drags give positive
                    // distanceY.
                    boolean slideUp = distanceY > 0.5;
                    if (slideUp && Math.abs(distanceY) > 0.5) {
                        Log.e(TAG, "up");
                        setBrightness(20);
                    }
                    // Combined with the next check, this branch only fires for distanceY below -0.5,
                    // which is a downward drag.
                    boolean slidedown = distanceY < 0.5;
                    if (slidedown && Math.abs(distanceY) > 0.5) {
                        Log.e(TAG, "down");
                        setBrightness(-20);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Bars stay visible for the default timeout after the finger lifts.
                show(sDefaultTimeout);

                onEndGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture only hides the bars; onEndGesture is not called, so no seek
                // is made.
                hide();

                break;
        }
        return true;
    }

    /**
     * Marks the state as paused before pausing the player, so onResume knows to resume; nothing is
     * done if playback was not running.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (playState == 0) {
            playState = 1;
            mVodPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes whenever playState is 1 on return, whether that pause came from onPause or from
        // the play button.
        if (playState == 1) {
            playState = 0;
            mVodPlayer.resume();
        }
    }

    //根据手指的上下滑动动态调整屏幕亮度
    public void setBrightness(float value) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A window with no brightness override (-1) starts from the system brightness.
        if (lp.screenBrightness < 0) {
            lp.screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0f;
        }
        lp.screenBrightness = lp.screenBrightness + value / 255.0f;//如果范围在 0 ~ 255 之间的话则会上下快速闪动
        // The result is held within 0.2..1.
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1;
        } else if (lp.screenBrightness < 0.2) {
            lp.screenBrightness = (float) 0.2;
        }
        Log.e(TAG, "lp.screenBrightness= " + lp.screenBrightness);
        getWindow().setAttributes(lp);
    }

    private void setRightSlide(float time) {

    }

    private void setLeftSlide(float time) {

    }


    /**
     * Turns a horizontal drag into a pending seek target. percent is the finger's travel as a
     * share of the player area's width, positive for a rightward drag. Nothing is seeked here;
     * onEndGesture seeks when the finger lifts.
     */
    private void onHorizontalSlide(float percent) {
        // Reads the total once before returning if it is unknown; the rest uses totalDuration and
        // playPosition, both in ms.
        Log.d(TAG, "onHorizontalSlide() called with: percent = [" + percent + "]");
        int duration = getDuration();

        if (duration <= 0) {
            return;
        }

        mHorizontalSlide = true;
        int position = playPosition;
        duration = getDuration();
        // The reach is the smaller of half the total and what is left after the current position.
        // For example, with a 600000 ms total at 100000 ms, deltaMax is min(300000, 500000) =
        // 300000, so percent 0.25 gives delta 75000 and a target of 175000.
        int deltaMax = Math.min(getDuration() / 2, duration - position);

        int delta = (int) (deltaMax * percent);
        newPosition = delta + position;
        if (newPosition > duration) {//滑到了相当于播放结束
            // A target past the end is pulled back by getDistanDuration, so the seek does not land
            // exactly on the end.
            newPosition = duration - getDistanDuration();
        } else if (newPosition <= 0) {
            newPosition = 0;
            delta = -position;
        }

        // The bar and overlay change only once the drag amounts to at least a whole second;
        // smaller moves leave newPosition set but not shown.
        int showDelta = delta / 1000;
        if (showDelta != 0) {
            // The seek bar's max is the total in ms, so the progress equals the target position
            // and the overlay shows that same time.
            setCenterDuration(mSeekBar, newPosition);
            mSeekBar.setProgress(newPosition);
        }
    }

    /**
     * Only a gesture that actually moved the bar horizontally seeks; the center overlay is hidden
     * after every gesture.
     */
    private void onEndGesture() {
        if (mHorizontalSlide) {
            mHorizontalSlide = false;
            Log.d(TAG, "onEndGesture() called duraion:" + totalDuration + "__newposition:" + newPosition);
            seekTo(newPosition);
        }
        mLayoutCenter.setVisibility(View.GONE);
    }

    /**
     * Seeks before onInit are dropped; no onSeek follows, so a seek-bar drag is over.
     */
    private void seekTo(int pos) {
        if (!isInit) {
            isTouch = false;
            return;
        }
        mVodPlayer.seekTo(pos);

    }

    private int getDuration() {
        return totalDuration;
    }


    /**
     * The float window is destroyed, the player released, and queued messages removed, so no
     * HIDE_BAR or player update runs after the page is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        gsDocView = null;
        gsVideoView = null;

        if (FloatWindow.get(FL_TAG) != null) {
            FloatWindow.destroy(FL_TAG);
        }

        if (mVodPlayer != null) {
            mVodPlayer.release();
        }

        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            setCenterDuration(seekBar, progress);
        }
    }

    private void setCenterDuration(SeekBar seekBar, int progress) {
        Log.d(TAG, "setCenterDuration() called with: seekBar = [" + seekBar + "], progress = [" + progress + "]");
        mSbCenter.setProgress(progress);

        // Computed in float, so progress times total does not overflow int. For example, progress
        // 30000 with a max of 60000 and a total of 60000 gives 30000 ms, shown as "00:00:30".
        int v = (int) (progress * 1f / seekBar.getMax() * (totalDuration));
        String time = getTime(v / 1000);
        mTvCenterDuration.setText(time);
        mLayoutCenter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Stops position ticks from moving the thumb while the user holds it.
        isTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVodPlayer == null)
            return;
        // Progress is in ms because the max was set to the total in MSG_ON_INIT.
        int pos = seekBar.getProgress();
        FLog.i("onStopTrackingTouch pos = " + pos);
        // A release at the very end is pulled back; for example, a 600000 ms video moves from
        // 600000 to 600000 − 12000 = 588000.
        if (pos >= seekBar.getMax()) {
            pos = pos - getDistanDuration();
        }
        Log.d(TAG, "onStopTrackingTouch() called with:  max:[" + totalDuration + "] pos = [" + pos + "]");
        seekTo(pos);

        // After playback has ended, the seek is followed by a fresh start of playback.
        if (playState == 2) {
            startPlay();//点播重放
        }
        mLayoutCenter.setVisibility(View.GONE);
    }

    /**
     * Under 5 s the pull-back is 1000 ms; otherwise it is 1/50 of the total, at most 20000 ms. For
     * example, 600000 gives 12000, and 3600000 gives 72000, which is capped to 20000.
     */
    private int getDistanDuration() {
        int time;
        if (totalDuration < 5000) {
            time = 1000;
        } else {
            time = totalDuration / distanDuration;
            if (time > 20000) {
                time = 20000;
            }
        }
        return time;
    }

    /**
     * Looks the activity up through a weak reference and drops messages once it is gone or
     * finishing.
     */
    private class MyHandler extends Handler {
        private WeakReference<VodPlayerActivity> weakReference;

        public MyHandler(VodPlayerActivity vodPlayerActivity) {
            weakReference = new WeakReference<VodPlayerActivity>(vodPlayerActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            VodPlayerActivity activity = weakReference.get();
            if (activity == null)
                return;
            if (activity.isFinishing()) {
                return;
            }


            int pos;
            switch (msg.what) {
                case HIDE_BAR:
                    activity.hide();
                    break;
                case SHOW_BAR:
                    activity.show();
                    break;
                // Both seek bars get the total in ms as their max, so a position in ms can be used
                // directly as progress.
                case MSG.MSG_ON_INIT:
                    pos = (int) msg.obj;
                    activity.mSeekBar.setMax(pos);
                    mSbCenter.setMax(pos);
                    pos = pos / 1000;
                    activity.duration = activity.getTime(pos);
                    activity.tv_duration.setText(activity.duration);
                    mTvCenterDuration.setText(duration);
                    break;
                case MSG.MSG_ON_STOP:
                    // playState 2 makes the play button and a seek release restart playback
                    // instead of resuming.
                    activity.playState = 2;
                    activity.btn_play.setImageResource(R.drawable.fs_vod_play);

                    break;
                case MSG.MSG_ON_POSITION:
                    // While the user is dragging the seek bar, position ticks are ignored so the
                    // thumb is not pulled away. isTouch is cleared again by MSG_ON_SEEK, by a seek
                    // dropped before init or by a seek error.
                    if (activity.isTouch) {
                        return;
                    }
                    activity.isTouch = false;
                    pos = (int) msg.obj;

                    // A horizontal drag owns the bar until the finger lifts; the time text below
                    // is still updated.
                    if (!mHorizontalSlide) {
                        activity.mSeekBar.setProgress(pos);

                    }

                    pos = pos / 1000;
                    activity.tv_duration.setText(activity.getTime(pos) + "/" + activity.duration);
                    break;
                case MSG.MSG_ON_VIDEOSIZE:

                    break;
                case MSG.MSG_ON_PAGE:

                    break;
                case MSG.MSG_ON_SEEK:
                    // The seek has completed, so position ticks may move the thumb again.
                    activity.isTouch = false;
                    pos = (int) msg.obj;

                    if (!mHorizontalSlide) {
                        activity.mSeekBar.setProgress(pos);
                    }

                    pos = pos / 1000;
                    activity.tv_duration.setText(activity.getTime(pos) + "/" + activity.duration);
                    break;
                case MSG.MSG_ON_PAUSE:
                    // Pause and resume states are set only here, from the player's callbacks,
                    // along with the play button icon.
                    activity.playState = 1;
                    activity.btn_play.setImageResource(R.drawable.fs_vod_play);
                    break;
                case MSG.MSG_ON_RESUME:
                    activity.playState = 0;
                    activity.btn_play.setImageResource(R.drawable.fs_vod_pause);
                    break;
                case MSG.MSG_ON_ERROR:
                    String str = (String) msg.obj; //错误提示
                    // The dialog has only a confirm button that dismisses it; playback is not
                    // changed by it.
                    CommonAlertDialog alertDialog = new CommonAlertDialog(activity, str, false, true, "", "确定");
                    alertDialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                        @Override
                        public void onCancel(View v) {

                        }

                        @Override
                        public void onComfirm(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    break;
                case MSG.MSG_ON_AUDIOLEVEL:

                    break;
                case MSG.MSG_REFRESH_CHATROOM:
                    activity.chatAdapter.notifyDataSetChanged();
                    break;
                case MSG.MSG_REFRESH_QA:
                    activity.qaAdapter.notifyDataSetChanged();
                    break;
                // Posted on gs_layout so the swap runs after pending layout. The views trade
                // places: the one in gs_layout moves to the floating window and the other fills
                // gs_layout. Nothing changes if the floating window was never built.
                case MSG.MSG_SWITCH_VIEW: //视频与文档切换
                    if (isSwitchDoc) {
                        activity.gs_layout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (FloatWindow.get(FL_TAG) == null){//浮动窗口未打开
                                    return;
                                }

                                activity.gs_layout.removeView(activity.gsDocView);
                                FloatWindow.get(FL_TAG).removeView(activity.gsVideoView);

                                FloatWindow.get(FL_TAG).addView(activity.gsDocView);
                                ConstraintLayout.LayoutParams clp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                                activity.gs_layout.addView(activity.gsVideoView, clp);
                            }
                        });
                    } else {
                        activity.gs_layout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (FloatWindow.get(FL_TAG) == null){//浮动窗口未打开
                                    return;
                                }

                                activity.gs_layout.removeView(activity.gsVideoView);
                                FloatWindow.get(FL_TAG).removeView(activity.gsDocView);

                                FloatWindow.get(FL_TAG).addView(activity.gsVideoView);
                                ConstraintLayout.LayoutParams clp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                                activity.gs_layout.addView(activity.gsDocView, clp);
                            }
                        });
                    }
            }

        }
    }


    /**
     * Some callbacks write shared fields directly (isInit, totalDuration, playPosition, isTouch);
     * every view change is passed through myHandler or posted to it.
     */
    class MyOnVodPlayListener implements GSOLPlayer.OnOLPlayListener {
        @Override
        public void onInit(int result, boolean haveVideo, int duration, List<DocInfo> list) {
            Log.d(TAG, "onInit() called with: result = [" + result + "], haveVideo = [" + haveVideo + "], duration = [" + duration + "], list = [" + list + "]");
            // Set before the message, so the play button and seeks work as soon as the duration is
            // known, even before the bars show it.
            isInit = true;
            totalDuration = duration;
            Log.d("Gensee==", "总时长：" + duration);
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_INIT, duration));
        }


        @Override
        public void onPlayPause() {
            Log.d(TAG, "onPlayPause() called");
            FLog.i("onPlayPause");
            myHandler.sendEmptyMessage(MSG.MSG_ON_PAUSE);
        }

        @Override
        public void onPlayResume() {
            Log.d(TAG, "onPlayResume() called");
            FLog.i("onPlayResume");
            myHandler.sendEmptyMessage(MSG.MSG_ON_RESUME);
        }

        @Override
        public void onPlayStop() {
            Log.d(TAG, "onPlayStop() called");
            FLog.i("onPlayStop");
            myHandler.sendEmptyMessage(MSG.MSG_ON_STOP);
        }

        @Override
        public void onPosition(int position) {
            Log.d(TAG, "onPosition() called with: position = [" + position + "]");
            FLog.i("onPosition:" + position);
            // Stored outside the handler, so a horizontal drag uses the newest position even while
            // MSG_ON_POSITION ticks are dropped during a seek-bar drag.
            playPosition = position;//记录当前播放位置
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_POSITION, position));
        }

        @Override
        public void onSeek(int position) {
            Log.d(TAG, "onSeek() called with: position = [" + position + "]");
            FLog.i("onSeek:" + position);
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_SEEK, position));
        }

        //缓冲提示
        @Override
        public void onCaching(boolean b) {
            Log.d(TAG, "onCaching() called with: b = [" + b + "]");
            // Shows or hides the buffering spinner and its text through the handler's thread.
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (b) {
                        progress_bar_live.setVisibility(View.VISIBLE);
                        tv_caching.setVisibility(View.VISIBLE);
                    } else {
                        progress_bar_live.setVisibility(View.GONE);
                        tv_caching.setVisibility(View.GONE);
                    }
                }
            });

        }

        @Override
        public void onError(int errorCode) {
            Log.d(TAG, "onError() called with: errorCode = [" + errorCode + "]");
            FLog.i("onError:" + errorCode);

            if (playMode == 0) {//离线回放
                String str = "离线播放onError:" + errorCode + "--";
                // Offline code 1 also deletes the download record with id dbId, so the course is
                // no longer listed as downloaded.
                if (errorCode == 1) {
                    str += "离线缓存文件已经被清理软件清除，请重新下载";
                    CourseDownloadInfo downloadInfo = new CourseDownloadInfo();
                    downloadInfo.setId(dbId);
                    BaseApplication.getDaoSession().delete(downloadInfo);
                } else if (errorCode == 2) {
                    str += "暂停失败";
                } else if (errorCode == 3) {
                    str += "恢复失败";
                } else if (errorCode == 4) {
                    str += "停止失败";
                } else if (errorCode == 5) {
                    str += "seek 失败";
                    isTouch = false; // no onSeek follows
                } else if (errorCode == -201) {
                    str += "没有调用 getVodObject";
                } else if (errorCode == 12) {
                    str += "点播并发人数满";
                }
                myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_ERROR, str));
            } else {//在线点播
                String str = "在线点播onError:" + errorCode + "--";
                if (errorCode == 1) {
                    str += "播放失败";
                } else if (errorCode == 2) {
                    str += "暂停失败";
                } else if (errorCode == 3) {
                    str += "恢复失败";
                } else if (errorCode == 4) {
                    str += "停止失败";
                } else if (errorCode == 5) {
                    str += "seek 失败";
                    isTouch = false;
                } else if (errorCode == -201) {
                    str += "没有调用 getVodObject";
                } else if (errorCode == 12) {
                    str += "点播并发人数满";
                }
                myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_ERROR, str));
            }

        }

        @Override
        public void onAudioLevel(int i) {
            Log.d(TAG, "onAudioLevel() called with: i = [" + i + "]");
        }

        @Override
        public void onVideoSize(int postion, int width, int height) {
            Log.d(TAG, "onVideoSize() called with: postion = [" + postion + "], width = [" + width + "], height = [" + height + "]");
        }

        @Override
        public void onPageSize(int pos, int width, int height) {
            Log.d(TAG, "onPageSize() called with: pos = [" + pos + "], width = [" + width + "], height = [" + height + "]");
        }

        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart() called");
            FLog.i("onVideoStart");
        }


        @Override
        public void onChat(List<ChatMsg> list) {
            Log.d(TAG, "onChat() called with: list = [" + list + "]");
        }

        @Override
        public void onDocInfo(List<DocInfo> list) {
            Log.d(TAG, "onDocInfo() called with: list = [" + list + "]");
        }

        @Override
        public void onChatCensor(String type, String id) {
            Log.d(TAG, "onChatCensor() called with: s = [" + type + "], s1 = [" + id + "]");
        }

        @Override
        public void onBroadCastMsg(List<BroadCastMsg> list) {
            Log.d(TAG, "onBroadCastMsg() called with: list = [" + list + "]");
        }

        @Override
        public void onLayoutSet(int i, int i1) {
            Log.d(TAG, "onLayoutSet() called with: i = [" + i + "], i1 = [" + i1 + "]");
        }

        @Override
        public void onRecordInfo(long l, long l1, long l2) {
            Log.d(TAG, "onRecordInfo() called with: l = [" + l + "], l1 = [" + l1 + "], l2 = [" + l2 + "]");
        }
    }

    /**
     * Player codes for MyHandler; 11 and 12 are taken by HIDE_BAR and SHOW_BAR, so new codes must
     * avoid them.
     */
    interface MSG {
        int MSG_ON_INIT = 1;
        int MSG_ON_STOP = 2;
        int MSG_ON_POSITION = 3;
        int MSG_ON_VIDEOSIZE = 4;
        int MSG_ON_PAGE = 5;
        int MSG_ON_SEEK = 6;
        int MSG_ON_AUDIOLEVEL = 7;
        int MSG_ON_ERROR = 8;
        int MSG_ON_PAUSE = 9;
        int MSG_ON_RESUME = 10;
        //刷新聊天室视图
        int MSG_REFRESH_CHATROOM = 13;
        //视频与文档切换
        int MSG_SWITCH_VIEW = 14;
        //刷新问答视图
        int MSG_REFRESH_QA = 15;
    }

    /**
     * VodSite results: the vod id starts online playback and history requests, the detail gives
     * startTime, and history pages append to the chat and Q&A lists.
     */
    public class MyOnVodListener implements VodSite.OnVodListener {

        @Override
        public void onChatHistory(String vodID, List<ChatMsg> list, int pageIndex, boolean more) {
            // Load-more is enabled only while the server reports another page.
            srl_chatRoom.setEnableLoadMore(more);//判断是否有下一页
            if (list != null && list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    ChatItemMsg chatItemMsg = new ChatItemMsg();
                    // Shifts the timestamp by 8 h (28800000 ms) plus the session start time; the
                    // ChatMsg objects themselves are changed.
                    list.get(i).setTimeStamp(list.get(i).getTimeStamp() + 8 * 3600 * 1000 + startTime);//8小时的时差
                    chatItemMsg.setChatMsg(list.get(i));
                    chatItemMsg.setMsgType(1);
                    chatItemMsgs.add(chatItemMsg);
                }

                // An empty page sends nothing, since a refresh already redrew the cleared list in
                // loadChatData.
                myHandler.sendEmptyMessage(MSG.MSG_REFRESH_CHATROOM);
            }
        }

        @Override
        public void onQaHistory(String vodID, List<QAMsg> list, int pageIndex, boolean more) {
            FLog.i("onQaHistory:" + vodID);
            // Load-more follows the server's flag for a next page, as in onChatHistory.
            srl_qa.setEnableLoadMore(more);
            if (list != null && list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    QaInfo qaInfo = new QaInfo();
                    qaInfo.setQuestion(list.get(i).getQuestion());
                    // Question and answer times get the same 8 h plus startTime shift as chat
                    // messages.
                    qaInfo.setQuestionTime(list.get(i).getQuestTimgstamp() + 8 * 3600 * 1000 + startTime);
                    qaInfo.setQuestionOwner(list.get(i).getQuestOwnerName());
                    qaInfo.setQaOwnerId(list.get(i).getQuestOwnerId());
                    qaInfo.setQuestionId(list.get(i).getQuestId());
                    qaInfo.setAnswerOwner(list.get(i).getAnswerOwner());
                    qaInfo.setAnswer(list.get(i).getAnswer());
                    qaInfo.setAnswerId(list.get(i).getAnswerId());
                    qaInfo.setAnswerTime(list.get(i).getAnswerTimestamp() + 8 * 3600 * 1000 + startTime);
                    qaInfoList.add(qaInfo);
                }
            }
            // also after an empty page, since a refresh has cleared the list
            myHandler.sendEmptyMessage(MSG.MSG_REFRESH_QA);
        }

        @Override
        public void onVodErr(int errCode) {
            // Site errors are shown only in online mode; offline playback does not depend on the
            // site.
            if (playMode != 1)
                return;
            // Known codes get a description; any other code shows only the prefix.
            String str = "onVodErr:" + errCode + "--";
            if (errCode == -201) {
                str += "没有调用getVodObject";
            } else if (errCode == 14) {
                str += "点播初始化失败";
            } else if (errCode == 15) {
                str += "点播编号不存在";
            } else if (errCode == 16) {
                str += "点播密码错误";
            } else if (errCode == 17) {
                str += "帐号或帐号密码错误";
            } else if (errCode == 18) {
                str += "不支持移动设备";
            } else if (errCode == 19) {
                str += "点播编号或id不存在";
            } else if (errCode == -100) {
                str += "domain不正确";
            } else if (errCode == -101) {
                str += "超时";
            } else if (errCode == -102) {
                str += "未知错误";
            } else if (errCode == -103) {
                str += "站点不可用";
            } else if (errCode == -104) {
                str += "无网络";
            } else if (errCode == -105) {
                str += "数据过期";
            } else if (errCode == -106) {
                str += "服务不正确";
            } else if (errCode == -107) {
                str += "参数不正确";
            } else if (errCode == -108) {
                str += "第三方认证失败";
            }

            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_ERROR, str));
        }


        @Override
        public void onVodObject(String vodId) {
            // Stored first, so the refresh that follows can send real history requests.
            VodPlayerActivity.this.vodId = vodId;
            // a refresh that came before the id is made again now
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Both lists are refreshed only if a load was asked for while the id was
                    // missing; the flag is cleared first so this runs once.
                    if (refreshWaiting) {
                        refreshWaiting = false;
                        onRefresh(srl_chatRoom);
                        onRefresh(srl_qa);
                    }
                }
            });
            // The detail supplies startTime for history timestamps; pages that arrive before it
            // use a start of 0.
            vodSite.getVodDetail(vodId);
            if (playMode == 1) {
                // Playback starts here only for online mode, using the id just received.
                mVodPlayer.play(vodId, myOnVodPlayListener, "", false);
            }
        }

        @Override
        public void onVodDetail(VodObject vodObject) {
            // Start time of the session, added to every later chat and Q&A timestamp.
            startTime = vodObject.getStartTime();//点播开始时间戳
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handling so the evaluation page's chrome client receives the
        // result as well.
        dWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }
}
