/*
 * Sets up process-wide services when the application starts and keeps app-wide state in static
 * fields. onCreate stores the static context first, because later steps read it. It then applies
 * stored flags, registers the web bridge APIs, starts the utility libraries, opens the GreenDAO
 * session, tracks foreground state and finally starts the IM and customer-service SDKs. The
 * foreground flag written by the app-status listener is read by the IM message listener, which
 * turns private chat messages into system notifications unless the chat screen is already showing.
 * User info, IM status and the DAO session are shared through static getters and setters.
 */
package com.obvetor.library_base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.gensee.vod.VodSite;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.obvetor.base.sp.Sp;
import com.obvetor.base.utils.ObjectSerializer;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.CodeBridge;
import com.obvetor.library_base.common.bean.GatewayStatus;
import com.obvetor.library_base.common.bean.ImStatus;
import com.obvetor.library_base.common.bean.SysUserInfo;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.greendao.DaoMaster;
import com.obvetor.library_base.common.greendao.DaoSession;
import com.obvetor.library_base.common.jsapi.LocalInfoApi;
import com.obvetor.library_base.common.jsapi.MyNavigatorApi;
import com.obvetor.library_base.common.jsapi.MyShareApi;
import com.obvetor.library_base.common.jsapi.OperateApi;
import com.obvetor.library_base.common.jsapi.UpdateLocalInfoApi;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.receiver.NotificationClickReceiver;
import com.obvetor.library_base.ui.activity.ChatActivity;
import com.obvetor.library_base.utils.MyOpenHelper;
import com.pellator.uplib.Cpa;

import java.util.List;

import org.greenrobot.greendao.database.Database;

public class BaseApplication extends Application {
    /**
     * Cached in memory; setUserInfo also persists it, and getUserInfo reloads it from storage
     * while it is null.
     */
    private static UserInfo userInfo;
    private static String channel;
    private static Context context;
    private static ImStatus imStatus=new ImStatus();
    /**
     * -1 at start and again after the IM listeners report a forced logout or an expired signature;
     * any other value comes from setTimStatus callers.
     */
    private static int timStatus =-1;
    /**
     * Written by the app-status listener registered in onCreate and read from the IM message
     * listener. It starts true, so messages arriving before the first callback are treated as
     * foreground.
     */
    private boolean isForeground=true;

    public static Context getContext() {
        return context;
    }


    private static final String TAG = "BaseApplication";

    // 腾讯云 IM 的 SDKAppID（占位值，需替换为实际值）
    private static final int TIM_SDK_APPID = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any init step because firstInstallInit, initSobot and showNotification
        // read the static context.
        context = getApplicationContext();
        channel = Sp.getString(this,"sp_channel");
        firstInstallInit();
        initCodePack();
        Utils.init(this);
        VodSite.init(context, null);
        initGreenDao(getApplicationContext());
        FLog.setDebug(false);
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                FLog.d(TAG,"onForeground");
                isForeground=true;
            }

            @Override
            public void onBackground(Activity activity) {
                FLog.d(TAG,"onBackground");
                isForeground=false;
            }
        });
        initTxIm();
        initSobot();
    }




    /**
     * Runs its body only while the stored first-install flag reads false. It then sets that flag
     * together with two warning flags defaulting to true, so later launches leave any user changes
     * to them untouched.
     */
    private void firstInstallInit() {
        boolean firstInstallDone = Sp.getBoolean(context, "sp_first_install");
        if(!firstInstallDone){
            Sp.putBoolean(context, "sp_first_install", true);
            Sp.putBoolean(context, "sp_warnByDay", true);
            Sp.putBoolean(context, "sp_warnOneMin", true);
        }

    }

    private void initCodePack() {
        // CodeBridge.init runs in every process, while the base URL, the namespace registrations
        // and the user-agent suffix are set only in the main process. "Navigator" and "Share" are
        // the namespaces BridgeWebView's setters look up.
        CodeBridge.init(this, false);
        if (Cpa.isMainProcess(this)) {
            Cpa.init(getApplicationContext());
            CodeBridge.setBasicUrl(UrlUtil.baseUrl());

            CodeBridge.putApi("Navigator", MyNavigatorApi.class);
            CodeBridge.putApi("LocalInfo", LocalInfoApi.class);
            CodeBridge.putApi("UpdateLocalInfo", UpdateLocalInfoApi.class);
            CodeBridge.putApi("Operate", OperateApi.class);
            CodeBridge.putApi("Share", MyShareApi.class);
            CodeBridge.setWebUA(" T-UI/1.x");
        }
    }

    /**
     * Persists the serialized form under "userInfo" so getUserInfo can rebuild it after the
     * process restarts.
     */
    public static void  setUserInfo(UserInfo info){
     userInfo=info;
     String serialize = ObjectSerializer.serialize(info);
        Sp.putString(getContext(),"userInfo",serialize);
    }


    public static ImStatus getImStatus() {
        return imStatus;
    }

    public static void setImStatus(ImStatus imStatus) {
        BaseApplication.imStatus = imStatus;
    }

    public static int getTimStatus() {
        return timStatus;
    }

    public static void setTimStatus(int timStatus) {
        BaseApplication.timStatus = timStatus;
    }

    public static UserInfo getUserInfo(){
        // On the first call after a restart the stored string is deserialized; later calls, and
        // any value set through setUserInfo, return the cached object without reading storage.
        if(userInfo==null){
            String userStr = Sp.getString(getContext(), "userInfo", null);
            userInfo=(UserInfo) ObjectSerializer.deserialize(userStr);
        }
        return userInfo;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public static String getCurProcessName(Context context) {
        // Scans the running processes for this pid and returns its name, or null when no entry
        // matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }
    /**
     * Null until initGreenDao runs in onCreate, so getDaoSession must not be used earlier.
     */
    private static DaoSession mDaoSession;
    /**
     * 数据库操作
     * @param context
     */
    private void initGreenDao(Context context) {


        // Opens the "shida_db" database in writable mode; one session is created and shared for
        // the whole process.
        MyOpenHelper openHelper = new MyOpenHelper(context, "shida_db");
        Database db =openHelper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();

    }
    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    private void initSobot() {
        //设置接口域名
        SobotBaseUrl.setApi_Host("https://api.sobot.com");
        // 开启该开关，用户评价结束之后，点击评价完成按钮。SDK主动关闭；
        ZCSobotApi.setEvaluationCompletedExit(context, true);
    }
    private void initTxIm() {
        // All IM setup is skipped outside the main process, so other processes get neither the SDK
        // nor the message listener.
        if (SessionWrapper.isMainProcess(getApplicationContext())) {
            TUIKitConfigs configs = TUIKit.getConfigs();
            // The same app id goes into the SDK config and into TUIKit.init; configs is filled in
            // completely before being passed to init.
            configs.setSdkConfig(new TIMSdkConfig(TIM_SDK_APPID));
            configs.setCustomFaceConfig(new CustomFaceConfig());
            configs.setGeneralConfig(new GeneralConfig());


            TUIKit.init(this, TIM_SDK_APPID, configs);
            TIMUserConfig userConfig =
                    new TIMUserConfig()
                            .setUserStatusListener(new TIMUserStatusListener() {

                                @Override
                                public void onForceOffline() {
                                    //被其他终端踢下线
                                    FLog.i(TAG, "onForceOffline");
                                    // Posts code 997 with "sso" on the RxBus so subscribers
                                    // elsewhere can react. onUserSigExpired posts 998 the same
                                    // way, and both reset timStatus to -1.
                                    timStatus=-1;
                                    GatewayStatus gws = new GatewayStatus(997, "sso");
                                    RxBus.getDefault().post(gws);
                                }

                                @Override
                                public void onUserSigExpired() {
                                    //用户签名过期了，需要刷新userSig重新登录SDK
                                    FLog.i(TAG, "onUserSigExpired");
                                    timStatus=-1;

                                    GatewayStatus gws = new GatewayStatus(998, "sso");
                                    RxBus.getDefault().post(gws);
                                }
                            })
                            .setConnectionListener(new TIMConnListener() {
                                @Override
                                public void onConnected() {
                                    FLog.i(TAG, "onConnected");
                                }

                                @Override
                                public void onDisconnected(int code, String desc) {
                                    FLog.i(TAG, "onDisconnected");
                                }

                                @Override
                                public void onWifiNeedAuth(String name) {
                                    FLog.i(TAG, "onWifiNeedAuth");
                                }
                            })
                            .setGroupEventListener(new TIMGroupEventListener() {
                                @Override
                                public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                                    FLog.i(TAG, "onGroupTipsEvent, type: " + elem.getTipsType());
                                }
                            })
                            .setRefreshListener(new TIMRefreshListener() {
                                @Override
                                public void onRefresh() {
                                    FLog.i(TAG, "onRefresh");
                                }

                                @Override
                                public void onRefreshConversation(List<TIMConversation> conversations) {
                                    FLog.i(TAG, "onRefreshConversation, conversation size: " + conversations.size());
                                }
                            });

            // The status, connection, group and refresh listeners take effect only through this
            // user config, set after TUIKit.init.
            TIMManager.getInstance().setUserConfig(userConfig);

            FileUtil.initPath();
            TIMManager.getInstance().addMessageListener(new TIMMessageListener() {//消息监听器
                @Override
                public boolean onNewMessages(List<TIMMessage> msgs) {//收到新消息
                    FLog.d(TAG, "onNewMessages");
                    final Activity topActivity = ActivityUtils.getTopActivity();
                    // All messages are skipped only when ChatActivity is the top activity and the
                    // app is in the foreground. If the app is in the background with the chat
                    // still on top, notifications are shown.
                    boolean chatOnTop = topActivity != null && topActivity.getClass().equals(ChatActivity.class);
                    if (chatOnTop&&isForeground) {
                        return false;
                    }
                    if (msgs != null && msgs.size() > 0) {
                        for (TIMMessage msg : msgs) {
                            TIMConversation conversation = msg.getConversation();
                            TIMConversationType type = conversation.getType();
                            // Only one-to-one messages produce notifications; group and other
                            // conversation types are ignored.
                            if (type == TIMConversationType.C2C) {//私聊
                                // Only the first converted MessageInfo of each message supplies
                                // the sender, id and text.
                                final List<MessageInfo> msgInfos = MessageInfoUtil.TIMMessage2MessageInfo(msg, false);
                                if (msgInfos != null && msgInfos.size() > 0) {
                                    FLog.i("收到一条新的TIM消息，" +
                                            "发送者id：" + msgInfos.get(0).getFromUser() + "--" +
                                            "msgId:" + msgInfos.get(0).getId() + "--" +
                                            "msg:" + msgInfos.get(0).getExtra());
                                    // Looks up the sender asynchronously to get a display name.
                                    // Each qualifying message in the batch triggers its own
                                    // request and its own notification.
                                    ApiRepository.getInstance().getSysUser(msgInfos.get(0).getFromUser())
                                            .subscribe(new CommonObserver<BaseRes<SysUserInfo>>() {
                                                @Override
                                                protected void onSuccess(BaseRes<SysUserInfo> baseRes) {
                                                    // Fallback title, kept when the response is missing,
                                                    // unsuccessful or has no content. onError uses the
                                                    // same title, so a notification appears whether or
                                                    // not the lookup succeeds.
                                                    String fromUserName = "班主任";
                                                    if (baseRes != null && baseRes.isSuccess()) {
                                                        final SysUserInfo content = baseRes.getContent();
                                                        if (content != null) {
                                                            fromUserName = content.getNickname();
                                                        }
                                                    }
                                                    showNotification(fromUserName,String.valueOf(msgInfos.get(0).getExtra()),msgInfos.get(0).getFromUser(),1);

                                                }

                                                @Override
                                                protected void onError(String errorMsg) {
                                                    showNotification("班主任",String.valueOf(msgInfos.get(0).getExtra()),msgInfos.get(0).getFromUser(),1);
                                                }
                                            });

                                }


                            }
                        }
                    }

                    return false;
                }
            });
        }
    }
    /**
     * Builds and posts one notification whose tap broadcasts to NotificationClickReceiver; callers
     * in this class always pass 1 as msgType.
     */
    private void showNotification(String titleStr,String msgText,String senderIdStr, int msgType) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        //Android O (API 26) 以上，通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the channel is created on every call. Registering an existing
            // channel id again leaves its importance unchanged.
            String id = "static";
            String name = "Primary Channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel chan1 = new NotificationChannel(id, name, importance);
            if (mNM != null) {
                mNM.createNotificationChannel(chan1);
            }
            mBuilder = new NotificationCompat.Builder(context, id);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);

        } else {
            // Below API 26 there are no channels, so the builder is created without a channel id.
            mBuilder = new NotificationCompat.Builder(context);
        }

        mBuilder.setAutoCancel(true);//点击后自动消失

        mBuilder.setSmallIcon(R.drawable.app_logo);//设置通知小ICON

        // setDefaults replaces the earlier value, so on API 26 and later DEFAULT_ALL is
        // overwritten with sound only. Likewise, the priority set before posting replaces
        // PRIORITY_MAX.
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);//设置通知声音

        mBuilder.setContentTitle(titleStr);//设置通知标题
        mBuilder.setContentText(msgText);//设置通知内容
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        // Extras read by NotificationClickReceiver to know which sender's chat the tap refers to.
        intent.putExtra("fromUserName", titleStr);
        intent.putExtra("fromUserId", senderIdStr);
        intent.putExtra("imType", msgType);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Its extras are
        // replaced by the newest sender's. Android 12+ requires FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        if (mNM != null) {
            mNM.notify(0, mBuilder.build());//固定通知id，新通知会覆盖旧通知
        }

    }
}
