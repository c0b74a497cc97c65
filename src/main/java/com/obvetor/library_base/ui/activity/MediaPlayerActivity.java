/*
 * Plays a recorded session in a video view, either from a local file given in the intent or online
 * after VodSite turns an InitParam from the intent into a VOD id, and shows chat history, Q&A
 * history and an evaluation web page in three tabs below the video. Player and site callbacks hand
 * their UI work to MyHandler as message codes, while vodId, playState, isTouch and the page
 * counters are the state that links the callbacks, the tabs and the controls. initData builds
 * MyHandler before initPlayer starts the player, because every player callback sends to it.
 * Rotating to landscape gives a full-screen layout and portrait a 16:9 one; touching the video
 * shows the control bars, and a delayed message hides them again.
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
import android.util.DisplayMetrics;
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

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.PlaySpeed;
import com.gensee.media.VODPlayer;
import com.gensee.utils.StringUtil;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the player, the site, the seek bar, clicks, touches and the
 * pull-to-refresh lists, so each callback tells its sources apart by comparing the view or layout
 * argument with its fields.
 */
public class MediaPlayerActivity extends BaseActivity implements VODPlayer.OnVodPlayListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnTouchListener, OnRefreshLoadMoreListener, VodSite.OnVodListener {
    private SeekBar mSeekBar;
    private GSVideoView gsVideoView;
    private VODPlayer mVodPlayer;
    private VodSite vodSite;
    private ImageView btn_play;
    private ImageView btn_goBack;
    private ImageView btn_fullScreen;
    private TextView tv_introduction;
    private TextView btn_speed;
    private TextView tv_duration;
    private  TextView btn_switch;
    private Context context;
    /**
     * True from the start of a seek-bar drag until onSeek arrives or a seek error is reported, so
     * that position updates in between cannot move the thumb away from the user's finger.
     */
    private boolean isTouch;
    /**
     * Together with videoHeight this sets the 16:9 ratio that videoNormalScreen uses to size the
     * player in portrait.
     */
    private int videoWidth = 16;
    private int videoHeight = 9;
    private String sectionId;
    /**
     * Start time taken from onVodDetail; it is added to every chat and Q&A timestamp and stays 0
     * until that detail has arrived.
     */
    private long startTime;
    /**
     * Row id of the download record; offline error 1 deletes the row with this id.
     */
    private long dbId;
    /**
     * 0 while playing and 1 while paused; it is set by the pause and resume callbacks and by
     * onPause and onResume, and the play button uses it to choose between pause and resume.
     */
    private int playState = 0;
    private String flTag = "vodPlay";
    private MyConstraintLayout gs_layout;
    private ConstraintLayout topToolbar_layout;
    private ConstraintLayout toolbar_layout;
    private TextView btn_chatRoom;
    private TextView btn_QA;
    private TextView btn_evaluate;
    private View chatRoom_line;
    private View qa_line;
    private View evaluate_line;
    private MyHandler myHandler;
    private RelativeLayout chatRoom_layout;
    private RelativeLayout qa_layout;
    private RelativeLayout evaluate_layout;
    private SmartRefreshLayout srl_chatRoom;
    private SmartRefreshLayout srl_qa;
    private RecyclerView rlv_qa;
    private ProgressBar progress_bar_live;
    private TextView tv_caching;
     private RecyclerView rlv_chatRoom;
     private VodChatAdapter chatAdapter;
    private QaAdapter qaAdapter;
    private List<ChatItemMsg> chatItemMsgs = new ArrayList<>();
    private List<QaInfo> qaInfoList = new ArrayList<>();
    private BaseWebView ev_webView;
    private float startX;
    private float startY;
    private boolean isFullScreen;
    private PopupWindow pop_speed;
    private TextView tv_sp1;
    private TextView tv_sp2;
    private TextView tv_sp3;
    private TextView tv_sp4;
    private String vodId;
    private DWebChromeClient dWebChromeClient;
    private String duration;
    /**
     * 播放方式
     */
    private int playMode = 1;
    /**
     * Last page requested for chat and, on the next line, for Q&A; a refresh sets it back to 1 and
     * a load-more raises it by one.
     */
    private int pageNo_cr = 1;
    private int pageNo_qa = 1;
    /**
     * Set when chat or Q&A was asked for before vodId was known; onVodObject asks again.
     */
    private boolean refreshWaiting;
    /**
     * HIDE_BAR and SHOW_BAR share MyHandler's switch with the MSG codes, so they must stay clear
     * of 1-10 and 13-16.
     */
    private static final int HIDE_BAR = 11;
    private static final int SHOW_BAR = 12;
    /**
     * Delay in milliseconds before the control bars hide again after show() is called without an
     * argument.
     */
    private static final int sDefaultTimeout = 5000;
    /**
     * Tracks whether both toolbars are visible, so that show and hide only change visibility when
     * the state actually changes.
     */
    private boolean isShowing = true;


    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_mediaplayer;
    }

    /**
     * Binds the views and sets up the two refresh lists, the speed popup and the portrait layout.
     * The autoRefresh calls here usually come before vodId is known, so they only set
     * refreshWaiting, and onVodObject repeats them later.
     */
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
        gsVideoView = findViewById(R.id.gs_videoView);
        gsVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        gs_layout = findViewById(R.id.gs_layout);
        // The touch listener on the video container drives showing and hiding the bars and the
        // swipe brightness gesture; see onTouch.
        gs_layout.setOnTouchListener(this);
        topToolbar_layout = findViewById(R.id.top_toolbar_layout);
        toolbar_layout = findViewById(R.id.toolbar_layout);
        btn_chatRoom = findViewById(R.id.btn_chatRoom);
        btn_chatRoom.setOnClickListener(this);
        btn_QA = findViewById(R.id.btn_QA);
        btn_QA.setOnClickListener(this);
        btn_evaluate = findViewById(R.id.btn_evaluate);
        btn_evaluate.setOnClickListener(this);
        chatRoom_line = findViewById(R.id.chatRoom_line);
        qa_line = findViewById(R.id.qa_line);
        evaluate_line = findViewById(R.id.evaluate_line);



        chatRoom_layout = findViewById(R.id.chatRoom_layout);
        srl_chatRoom = findViewById(R.id.srl_chatRoom);
        srl_chatRoom.setOnRefreshLoadMoreListener(this);
        srl_chatRoom.setRefreshHeader(new ClassicsHeader(this));
        srl_chatRoom.autoRefresh();
        rlv_chatRoom = findViewById(R.id.rlv_chatRoom);
        rlv_chatRoom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chatAdapter = new VodChatAdapter(R.layout.item_chatmsg, chatItemMsgs);
        rlv_chatRoom.setAdapter(chatAdapter);
        qa_layout = findViewById(R.id.qa_layout);
        srl_qa = findViewById(R.id.srl_qa);
        srl_qa.setOnRefreshLoadMoreListener(this);
        srl_qa.setRefreshHeader(new ClassicsHeader(this));
        srl_qa.autoRefresh();
        rlv_qa = findViewById(R.id.rlv_qa);
        rlv_qa.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        qaAdapter = new QaAdapter(R.layout.item_qa, qaInfoList);
        rlv_qa.setAdapter(qaAdapter);

        evaluate_layout = findViewById(R.id.evaluate_layout);
        ev_webView = findViewById(R.id.ev_webView);

        // Starts loading the evaluation page now; the page receives the section id once it has
        // loaded, through the client that initData sets.
        ev_webView.loadUrl(UrlUtil.evaluateUrl());
        dWebChromeClient = new DWebChromeClient(this);
        ev_webView.setWebChromeClient(dWebChromeClient);
        initPopWindow();
        // Sizes the player to portrait first, because onConfigurationChanged only runs on a later
        // change of orientation.
        videoNormalScreen();

        progress_bar_live = findViewById(R.id.progress_bar_live);
        tv_caching = findViewById(R.id.tv_caching);
    }

    @Override
    protected void initData() {
        super.initData();
        // The handler takes the Looper of the thread running initData, and every message that
        // player or site callbacks send is handled on that thread.
        myHandler = new MyHandler(this);
        tv_introduction.setText(getIntent().getStringExtra("sectionName"));
        sectionId = getIntent().getStringExtra("sectionId");
        vodSite = new VodSite(this);
        vodSite.setVodListener(this);
        initPlayer();
        selectChatRoom(true);
        // Schedules the first hide of the control bars 2000 ms after start-up; later touches
        // reschedule it through show.
        myHandler.sendMessageDelayed(myHandler.obtainMessage(HIDE_BAR), 2000);
        ev_webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Payload for the web page: the section id from the intent with question type 10, sent as
        // JSON to the page's getSectionId handler.
        SectionInfo sectionInfo = new SectionInfo();
        sectionInfo.setSectionId(sectionId);
        sectionInfo.setQuestionType(10);
        // This client takes the place of the one set just above, so after each page load the JS
        // handler call below is made; the return value is only logged.
        ev_webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                /**
                 * @param method 方法名
                 * @param args 带参数
                 * @param handler OnReturnValue 接受返回参数
                 */

                ev_webView.callHandler("AppCall.getSectionId", new Object[]{JSON.toJSONString(sectionInfo)}, new OnReturnValue<Object>() {
                    @Override
                    public void onValue(Object o) {
                        //o 是 Js 的返回值
                        FLog.i("AppCall.getSectionId");
                    }
                });

            }
        });

    }

    /**
     * Reuses the player if it already exists. With no play_path extra it asks VodSite for the VOD
     * object, and playback then starts in onVodObject; with a local path it switches to offline
     * mode and plays the file at once.
     */
    private void initPlayer() {
        if (mVodPlayer == null) {
            mVodPlayer = new VODPlayer();
            mVodPlayer.setGSVideoView(gsVideoView);
        }
        InitParam initParam = (InitParam) getIntent().getSerializableExtra("INITPARAM");
        String localpath = getIntent().getStringExtra("play_path");
        // If the intent carries no dbId extra, the value falls back to 1.
        dbId = getIntent().getLongExtra("dbId", 1);
        if (StringUtil.isEmpty(localpath)) {
            vodSite.getVodObject(initParam);
        } else {
            // playMode 0 makes onError use the offline messages and makes onVodErr and onVodObject
            // skip their online-only steps.
            playMode = 0;
            mVodPlayer.play(localpath, this, "", false);
        }
    }

    /**
     * Builds the speed menu once; its four entries are handled in onClick, where each one sets the
     * label and the player speed.
     */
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
        // The last argument makes the popup focusable, so a touch outside it closes it.
        pop_speed = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * Marks the chat tab header as selected (blue text, underline shown) or unselected (dark text,
     * underline gone); the Q&A and evaluation versions below work the same way.
     */
    private void selectChatRoom(boolean isSelect) {
        if (isSelect) {
            if (btn_chatRoom != null) {
                btn_chatRoom.setTextColor(getResources().getColor(R.color.blue_light));
            }
            if (chatRoom_line != null) {
                chatRoom_line.setVisibility(View.VISIBLE);
            }

        } else {
            if (btn_chatRoom != null) {
                btn_chatRoom.setTextColor(getResources().getColor(R.color.black_333333));
            }
            if (chatRoom_line != null) {
                chatRoom_line.setVisibility(View.GONE);
            }
        }


    }

    private void selectQaFragment(boolean isSelect) {
        if (isSelect) {
            if (btn_QA != null) {
                btn_QA.setTextColor(getResources().getColor(R.color.blue_light));
            }
            if (qa_line != null) {
                qa_line.setVisibility(View.VISIBLE);
            }
        } else {
            if (btn_QA != null)
                btn_QA.setTextColor(getResources().getColor(R.color.black_333333));
            if (qa_line != null) {
                qa_line.setVisibility(View.GONE);
            }
        }
    }

    private void selectEvaluate(boolean isSelect) {
        if (isSelect) {
            if (btn_evaluate != null) {
                btn_evaluate.setTextColor(getResources().getColor(R.color.blue_light));
            }
            if (evaluate_line != null) {
                evaluate_line.setVisibility(View.VISIBLE);
            }

        } else {
            if (btn_evaluate != null) {
                btn_evaluate.setTextColor(getResources().getColor(R.color.black_333333));
            }
            if (evaluate_line != null) {
                evaluate_line.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Handles the player controls, the speed menu and the tab headers. Play and pause only call
     * the player, and the icon and playState change later, when MSG_ON_PAUSE or MSG_ON_RESUME
     * arrives.
     */
    @Override
    public void onClick(View v) {
        if (v == btn_play) {
            if (playState == 0) {
                mVodPlayer.pause();
            } else if (playState == 1) {
                mVodPlayer.resume();
            }
        } else if (v == btn_fullScreen) {
            // Only the requested orientation is changed here; the layout follows in
            // onConfigurationChanged. Portrait or sensor portrait becomes sensor landscape, and
            // any other value, including the default unspecified one, becomes sensor portrait.
            int orientation = getRequestedOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
            setRequestedOrientation(orientation);

        } else if (v == btn_goBack) {
            // In full screen, back first rotates to portrait instead of leaving the activity.
            if (isFullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                finish();
            }

        } else if (v == btn_speed) {
            showPopWindow();
        } else if (v == tv_sp1) {
            // Each speed entry closes the menu, updates the speed label and sets the player speed
            // with no callback.
            dimissPopWindow();
            btn_speed.setText("1.0X");
            mVodPlayer.setSpeed(PlaySpeed.SPEED_NORMAL, null);

        } else if (v == tv_sp2) {
            dimissPopWindow();
            btn_speed.setText("1.2X");
            mVodPlayer.setSpeed(PlaySpeed.SPEED_125, null);

        } else if (v == tv_sp3) {
            dimissPopWindow();
            btn_speed.setText("1.5X");
            mVodPlayer.setSpeed(PlaySpeed.SPEED_150, null);


        } else if (v == tv_sp4) {
            dimissPopWindow();
            btn_speed.setText("2.0X");
            mVodPlayer.setSpeed(PlaySpeed.SPEED_200, null);

        } else if (v == btn_chatRoom) {
            // Tab switch: exactly one of the three content layouts is visible, and the headers are
            // marked to match.
            chatRoom_layout.setVisibility(View.VISIBLE);
            qa_layout.setVisibility(View.GONE);
            evaluate_layout.setVisibility(View.GONE);
            selectChatRoom(true);
            selectQaFragment(false);
            selectEvaluate(false);
        } else if (v == btn_QA) {
           chatRoom_layout.setVisibility(View.GONE);
            qa_layout.setVisibility(View.VISIBLE);
            evaluate_layout.setVisibility(View.GONE);
            selectChatRoom(false);
            selectQaFragment(true);
            selectEvaluate(false);
        } else if (v == btn_evaluate) {
            chatRoom_layout.setVisibility(View.GONE);
            qa_layout.setVisibility(View.GONE);
            evaluate_layout.setVisibility(View.VISIBLE);
            selectChatRoom(false);
            selectQaFragment(false);
            selectEvaluate(true);
        }else if(v == gsVideoView){
            FLog.i("11111111");
        }else if(v==btn_switch){
            FLog.i("2222222");
            myHandler.sendEmptyMessage(MSG.MSG_SWITCH_VIEW);
        }

    }

    /**
     * Opens the speed menu under the speed button unless it is already open.
     */
    private void showPopWindow() {
        if (pop_speed != null) {
            if (!pop_speed.isShowing()) {
                pop_speed.showAsDropDown(btn_speed);
            }
        }
    }

    /**
     * Closes the speed menu if it is open; hide also calls this so the menu does not stay on
     * screen without its bar.
     */
    private void dimissPopWindow() {
        if (pop_speed != null) {
            if (pop_speed.isShowing()) {
                pop_speed.dismiss();
            }
        }
    }

    /**
     * Message codes that MyHandler switches on; HIDE_BAR and SHOW_BAR share the same switch, so a
     * new code must not reuse 11 or 12.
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
        int MSG_REFRESH_CHATROOM = 13;
        int MSG_SWITCH_VIEW = 14;
        int MSG_REFRESH_QA = 15;
        int MSG_REFRESH_WAITING = 16;

    }

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a closed
     * screen alive. Messages that arrive after the activity is gone or finishing are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MediaPlayerActivity> weakReference;

        public MyHandler(MediaPlayerActivity activity) {
            weakReference = new WeakReference<MediaPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MediaPlayerActivity activity = weakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case HIDE_BAR:
                    activity.hide();
                    break;
                case SHOW_BAR:
                    activity.show();
                    break;
                // msg.obj is the total length in milliseconds. It becomes the seek-bar maximum, so
                // progress and seekTo work in ms, and is also formatted as the total time text,
                // for example 3725000 ms gives 01:02:05.
                case MSG.MSG_ON_INIT:
                    int totalTime = (int) msg.obj;
                    activity.mSeekBar.setMax(totalTime);
                    totalTime = totalTime / 1000;
                    activity.duration = activity.getTime(totalTime);
                    activity.tv_duration.setText(activity.duration);
                    break;
                // Regular position updates are ignored during a drag; otherwise they fall through
                // to the seek case, which moves the thumb and shows the time as elapsed/total, for
                // example 65000 ms gives 00:01:05/ followed by the total.
                case MSG.MSG_ON_POSITION:
                    if (activity.isTouch) {
                        return;
                    }
                    // fall through
                case MSG.MSG_ON_SEEK:
                    activity.isTouch = false;
                    int position = (int) msg.obj;
                    activity.mSeekBar.setProgress(position);
                    position = position / 1000;
                    activity.tv_duration.setText(activity.getTime(position) + "/" + activity.duration);

                    break;
                case MSG.MSG_ON_STOP:
                    break;
                // Pause and resume callbacks set playState and the button icon: paused shows the
                // play icon and playing shows the pause icon.
                case MSG.MSG_ON_PAUSE:
                    activity.playState = 1;
                    activity.btn_play.setImageResource(R.drawable.fs_vod_play);
                    break;
                case MSG.MSG_ON_RESUME:
                    activity.playState = 0;
                    activity.btn_play.setImageResource(R.drawable.fs_vod_pause);

                    break;
                // History callbacks add to the backing lists and then send these codes so the
                // adapters are told about the change here.
                case MSG.MSG_REFRESH_CHATROOM:
                    activity.chatAdapter.notifyDataSetChanged();
                    break;
                case MSG.MSG_REFRESH_QA:
                    activity.qaAdapter.notifyDataSetChanged();
                    break;
                case MSG.MSG_REFRESH_WAITING:
                    // a refresh asked for before the vod id was known is made now
                    if (activity.refreshWaiting) {
                        activity.refreshWaiting = false;
                        activity.onRefresh(activity.srl_chatRoom);
                        activity.onRefresh(activity.srl_qa);
                    }
                    break;
                // Shows the error text in a dialog whose confirm button closes the activity; the
                // cancel action does nothing.
                case MSG.MSG_ON_ERROR:
                    CommonAlertDialog alertDialog = new CommonAlertDialog(activity, (String) msg.obj, false, true, "", "确定");
                    alertDialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
                        @Override
                        public void onCancel(View view) {

                        }

                        @Override
                        public void onComfirm(View view) {
                            activity.finish();
                        }
                    });
                    alertDialog.show();
                    break;
            }
        }
    }

    /**
     * Formats a number of seconds as hh:mm:ss with two digits per field, for example 3725 gives
     * hour 1, minute 125/60 = 2 and second 5, so 01:02:05. Hours are not wrapped, so 100 hours
     * prints 100.
     */
    private String getTime(int timeTotal) {
        int hour = timeTotal / 3600;
        int min = timeTotal % 3600 / 60;
        int second = timeTotal % 3600 % 60;
        return String.format("%02d", hour) + ":" + String.format("%02d", min) + ":" + String.format("%02d", second);
    }


    /**
     * Asks the matching list for the page after the current one; loadChatData and loadQaData raise
     * the counter themselves only when a request is actually sent.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        FLog.i("onLoadMore");
        if (refreshLayout == srl_chatRoom) {
            loadChatData(pageNo_cr + 1, false);
        } else if (refreshLayout == srl_qa) {
            loadQaData(pageNo_qa + 1, false);
        }
    }

    /**
     * Resets the page counter of the list that was pulled and reloads its first page, which also
     * clears that list.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        FLog.i("onRefresh");
        if (refreshLayout == srl_chatRoom) {
            pageNo_cr = 1;
            loadChatData(pageNo_cr, true);
        } else if (refreshLayout == srl_qa) {
            pageNo_qa = 1;
            loadQaData(pageNo_qa, true);
        }
    }

    /**
     * Until onVodObject has set vodId, nothing is requested and only the indicator is closed. This
     * can be the case for the autoRefresh calls in initUI; onVodObject then refreshes both lists.
     * A refresh clears the list before the request; the results arrive in onChatHistory.
     */
    private void loadChatData(int index, boolean isRefresh) {
        if (vodId != null && !"".equals(vodId)) {
            if (isRefresh) {
                chatItemMsgs.clear();
                chatAdapter.notifyDataSetChanged();
            } else {
                // The caller passes the next page, the one this increment records.
                pageNo_cr++;
            }
            vodSite.getChatHistory(vodId, index);
        } else {
            refreshWaiting = true;
        }
        if (isRefresh) {
            srl_chatRoom.finishRefresh(1000);
        } else {
            srl_chatRoom.finishLoadMore(1000);
        }

    }

    /**
     * Mirrors loadChatData for Q&A: with no vodId yet it only sets refreshWaiting, a refresh
     * clears the list, and load-more raises pageNo_qa to the page being requested.
     */
    private void loadQaData(int index, boolean isRefresh) {
        if (vodId != null && !"".equals(vodId)) {
            if (isRefresh) {
                // The cleared list is not announced to the adapter here; onQaHistory sends
                // MSG_REFRESH_QA when the page arrives.
                qaInfoList.clear();
            } else {
                pageNo_qa++;
            }
            vodSite.getQaHistory(vodId, index);

        } else {
            refreshWaiting = true;
        }
        // The indicator is closed 1000 ms later whether or not a request was sent, so it never
        // waits for the history callback.
        if (isRefresh) {
            srl_qa.finishRefresh(1000);
        } else {
            srl_qa.finishLoadMore(1000);
        }

    }


    /**
     * Landscape gives the full-screen layout and every other orientation gives the 16:9 portrait
     * layout, so this is where the layout follows the rotation requested in onClick.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:   //横屏 2
                videoFullScreen();
                break;
            default:
                videoNormalScreen();
        }
    }

    /**
     * Lets the video container fill the screen, sets the window full-screen flag and hides the
     * system bars; isFullScreen then makes the back button rotate instead of finishing.
     */
    private void videoFullScreen() {
        ViewGroup.LayoutParams p = gs_layout.getLayoutParams();
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        gs_layout.setLayoutParams(p);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = true;
        goneSystemUi();
    }

    /**
     * Clears the full-screen state and shows the system bars again.
     */
    private void videoNormalScreen() {
        ViewGroup.LayoutParams p = gs_layout.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Height from width and the 16:9 ratio with integer division, for example 1080 * 9 / 16 =
        // 607 pixels.
        p.height = dm.widthPixels * videoHeight / videoWidth;
        gs_layout.setLayoutParams(p);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isFullScreen = false;
        visibleSystemUi();
    }

    /**
     * 隐藏系统ui
     */
    public void goneSystemUi() {
        // Between Honeycomb and KitKat, both exclusive, View.GONE is passed as the visibility
        // flags; from KitKat on, the status and navigation bars are hidden in sticky immersive
        // mode, so a swipe shows them only for a moment.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int systemUIflags = View.SYSTEM_UI_FLAG_FULLSCREEN//对应全屏模式
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//对应导航栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(systemUIflags);

        }
    }

    /**
     * 显示系统ui
     */
    public void visibleSystemUi() {
        // Same version split as goneSystemUi, setting the visible flags so the system bars return.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int flags = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Shows the bars if they are hidden. A non-zero timeout replaces any queued hide with one
     * after that delay; a timeout of 0 leaves a hide that is already queued in place.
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

    /**
     * Default form: show the bars and hide them again after sDefaultTimeout, 5000 ms.
     */
    private void show() {
        show(sDefaultTimeout);
    }

    /**
     * Hides both bars and closes the speed menu, and drops any queued SHOW_BAR so the bars do not
     * come back straight away.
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
     * Always returns true, which keeps the container receiving MOVE and UP for the same gesture.
     * Down shows the bars, up restarts the 5 s hide timer, cancel hides them at once, and an
     * upward move raises the brightness.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                // Records where the touch began, since the move case measures the vertical change
                // from startY.
                show(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                hide();
                break;
            case MotionEvent.ACTION_UP:
                show();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = event.getY();
                float currentX = event.getX();
                float changeY = (startY - currentY);
                if (currentX >= ScreenUtils.getScreenWidth()) {
                } else {
                    // An upward move of more than 0.5 px since the touch began adds 20 to the
                    // brightness on every move event, so a long swipe reaches the maximum quickly.
                    if (changeY > 0.5 && Math.abs(changeY) > 0.5) {//向上滑动调高亮度
                        setBrightness(20);
                    }
                    if (changeY < 0.5 && Math.abs(changeY) > 0.5) {
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Adds brightness/255 to the window brightness and clamps the result to [0.2, 1]. While the
     * window still follows the system setting (-1), the step starts from the system brightness.
     */
    public void setBrightness(float brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A negative value means the window follows the system setting; the system brightness (0
        // to 255, with 255 used if the setting cannot be read) is then taken as the base, for
        // example 128 gives 0.502, and one step of 20 makes it about 0.580.
        if (lp.screenBrightness < 0) {
            lp.screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0f;
        }
        lp.screenBrightness = (lp.screenBrightness + (brightness / 255.0f));
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1;
        } else if (lp.screenBrightness < 0.2) {
            lp.screenBrightness = (float) 0.2;
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Leaving the screen always pauses playback and marks it paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        playState = 1;
        mVodPlayer.pause();
    }

    /**
     * Resumes whenever playState is 1, so a video the user paused is also resumed when the
     * activity returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (playState == 1) {
            playState = 0;
            mVodPlayer.resume();
        }
    }

    /**
     * Releases the player, and clears all queued messages and posted runnables so none of them
     * runs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVodPlayer != null) {
            mVodPlayer.release();
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Stops MSG_ON_POSITION from moving the thumb while the user drags it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mVodPlayer != null) {
            // Progress is in ms, because the maximum came from the total length in MSG_ON_INIT.
            // isTouch stays true until onSeek reports back or the seek fails.
            int pos = seekBar.getProgress(); // 获取当前SeekBar的值
            FLog.i("onStopTrackingTouch pos = " + pos);
            mVodPlayer.seekTo(pos);
        }
    }

    /**
     * timeTotal is passed on as the message object so MSG_ON_INIT can set the seek-bar range and
     * the total time; result and the document list are only logged or ignored.
     */
    @Override
    public void onInit(int result, boolean isVideo, int timeTotal, List<DocInfo> list) {
        FLog.i("result:" + result);
        myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_INIT, timeTotal));
    }

    @Override
    public void onPlayStop() {
        FLog.i("onPlayStop");
        myHandler.sendEmptyMessage(MSG.MSG_ON_STOP);
    }

    /**
     * These callbacks only send a message; the icon and playState change when MyHandler handles
     * it.
     */
    @Override
    public void onPlayPause() {
        FLog.i("onPlayPause");
        myHandler.sendEmptyMessage(MSG.MSG_ON_PAUSE);
    }

    @Override
    public void onPlayResume() {
        FLog.i("onPlayResume");
        myHandler.sendEmptyMessage(MSG.MSG_ON_RESUME);
    }

    /**
     * Position and seek results go through the handler; MSG_ON_POSITION is dropped there during a
     * drag, and MSG_ON_SEEK also ends the drag state.
     */
    @Override
    public void onPosition(int time) {
        FLog.i("onPosition:" + time);
        myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_POSITION, time));
    }

    @Override
    public void onVideoSize(int videoid, int width, int height) {

    }

    @Override
    public void onPageSize(int position, int width, int height) {

    }

    @Override
    public void onSeek(int time) {
        FLog.i("onSeek:" + time);
        myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_SEEK, time));
    }

    @Override
    public void onAudioLevel(int audioLevel) {

    }

    /**
     * Posts the change to the handler's thread, then shows or hides the loading spinner and its
     * text together while the player is buffering.
     */
    @Override
    public void onCaching(final boolean caching) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if (caching) {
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
    public void onVideoStart() {
        FLog.i("onVideoStart");
    }

    @Override
    public void onChat(List<ChatMsg> list) {

    }

    @Override
    public void onDocInfo(List<DocInfo> list) {

    }


    @Override
    public void onChatCensor(String type, String id) {

    }

    /**
     * Builds a message from a mode prefix, the code and a description for the known codes, then
     * shows it in the closing dialog; codes not in the list still get the dialog, with only the
     * prefix and the number.
     */
    @Override
    public void onError(int error) {
        FLog.i("onError:" + error);
        if (playMode == 0) {
            String content = "离线播放onError:" + error + "--";
            // In offline mode code 1 also deletes the download record with dbId through the DAO
            // session, so the entry for the local file is removed.
            if (error == 1) {
                content += "离线缓存文件已经被清理软件清除，请重新下载";
                CourseDownloadInfo courseDownloadInfo = new CourseDownloadInfo();
                courseDownloadInfo.setId(dbId);
                BaseApplication.getDaoSession().delete(courseDownloadInfo);
            } else if (error == 2) {
                content += "暂停失败";
            } else if (error == 3) {
                content += "恢复失败";
            } else if (error == 4) {
                content += "停止失败";
            } else if (error == 5) {
                content += "seek 失败";
                isTouch = false; // no onSeek follows
            } else if (error == -201) {
                content += "没有调用 getVodObject";
            } else if (error == 12) {
                content += "点播并发人数满";
            }
            // Every offline error reaches the dialog, and confirming it closes the activity.
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_ERROR, content));
        } else {
            String content = "在线点播onError:" + error + "--";
            if (error == 1) {
                content += "播放失败";
            } else if (error == 2) {
                content += "暂停失败";
            } else if (error == 3) {
                content += "恢复失败";
            } else if (error == 4) {
                content += "停止失败";
            } else if (error == 5) {
                content += "seek 失败";
                isTouch = false;
            } else if (error == -201) {
                content += "没有调用 getVodObject";
            } else if (error == 12) {
                content += "点播并发人数满";
            }
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_ERROR, content));
        }
    }

    /**
     * Forwards activity results to the web chrome client of the evaluation page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Turns each chat message into a list item of type 1 and adds it to the backing list. hasMore
     * switches load-more on or off, and the adapter is only notified when the page has entries.
     */
    @Override
    public void onChatHistory(String id, List<ChatMsg> list, int startIndex, boolean hasMore) {
        srl_chatRoom.setEnableLoadMore(hasMore);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ChatItemMsg chatItemMsg = new ChatItemMsg();
                // Changes the SDK message object itself, adding eight hours in milliseconds
                // (28,800,000) plus startTime to its timestamp.
                list.get(i).setTimeStamp(list.get(i).getTimeStamp() + 1000 * 60 * 60 * 8 + startTime);
                chatItemMsg.setChatMsg(list.get(i));
                chatItemMsg.setMsgType(1);
                chatItemMsgs.add(chatItemMsg);
            }
            myHandler.sendEmptyMessage(MSG.MSG_REFRESH_CHATROOM);
        }
    }

    /**
     * Copies each Q&A entry into a QaInfo; both question and answer times get the same eight-hour
     * shift plus startTime as the chat timestamps.
     */
    @Override
    public void onQaHistory(String id, List<QAMsg> list, int startIndex, boolean hasMore) {
        FLog.i("onQaHistory:" + id);
        srl_qa.setEnableLoadMore(hasMore);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                QaInfo qaInfo = new QaInfo();
                qaInfo.setQuestion(list.get(i).getQuestion());
                qaInfo.setQuestionTime(list.get(i).getQuestTimgstamp() + 1000 * 60 * 60 * 8 + startTime);
                qaInfo.setQuestionOwner(list.get(i).getQuestOwnerName());
                qaInfo.setQaOwnerId(list.get(i).getQuestOwnerId());
                qaInfo.setQuestionId(list.get(i).getQuestId());
                qaInfo.setAnswerOwner(list.get(i).getAnswerOwner());
                qaInfo.setAnswer(list.get(i).getAnswer());
                qaInfo.setAnswerId(list.get(i).getAnswerId());
                qaInfo.setAnswerTime(list.get(i).getAnswerTimestamp() + 1000 * 60 * 60 * 8 + startTime);
                qaInfoList.add(qaInfo);
            }
        }
        // also after an empty page, since a refresh has cleared the list
        myHandler.sendEmptyMessage(MSG.MSG_REFRESH_QA);
    }

    /**
     * Site errors are shown only in online mode, with the same prefix-plus-description dialog as
     * onError; in offline mode they are ignored.
     */
    @Override
    public void onVodErr(int error) {

        if (playMode == 1) {
            String content = "onVodErr:" + error + "--";
            if (error == -201) {
                content += "没有调用getVodObject";
            } else if (error == 14) {
                content += "点播初始化失败";
            } else if (error == 15) {
                content += "点播编号不存在";
            } else if (error == 16) {
                content += "点播密码错误";
            } else if (error == 17) {
                content += "帐号或帐号密码错误";
            } else if (error == 18) {
                content += "不支持移动设备";
            } else if (error == 19) {
                content += "点播编号或id不存在";
            } else if (error == -100) {
                content += "domain不正确";
            } else if (error == -101) {
                content += "超时";
            } else if (error == -102) {
                content += "未知错误";
            } else if (error == -103) {
                content += "站点不可用";
            } else if (error == -104) {
                content += "无网络";
            } else if (error == -105) {
                content += "数据过期";
            } else if (error == -106) {
                content += "服务不正确";
            } else if (error == -107) {
                content += "参数不正确";
            } else if (error == -108) {
                content += "第三方认证失败";
            }
            myHandler.sendMessage(myHandler.obtainMessage(MSG.MSG_ON_ERROR, content));
        }

    }

    @Override
    public void onVodObject(String id) {
        // Setting vodId enables chat and Q&A loading, and a refresh asked for before it is made
        // again. The detail request supplies startTime for the history timestamps. Online mode
        // starts playback here.
        this.vodId = id;
        myHandler.sendEmptyMessage(MSG.MSG_REFRESH_WAITING);
        vodSite.getVodDetail(id);
        if (playMode == 1) {
            mVodPlayer.play(id, this, "", false);
        }
    }

    /**
     * Stores the start time added to history timestamps; entries that arrive before this use 0.
     */
    @Override
    public void onVodDetail(VodObject vodObject) {
        startTime = vodObject.getStartTime();
    }

    @Override
    public void onBroadCastMsg(List<BroadCastMsg> list) {

    }

    @Override
    public void onLayoutSet(int i, int i1) {

    }

    @Override
    public void onRecordInfo(long l, long l1, long l2) {

    }
}
