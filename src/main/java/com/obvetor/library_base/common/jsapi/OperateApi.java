/*
 * Exposes native actions to JavaScript running in a WebView, as methods on a bridge object. init
 * must run first, because it stores the Context that every method reads. Most methods parse the
 * incoming message with fastjson. They then act on it: posting an RxBus event, writing a
 * preference, starting a WeChat payment or a Gensee player, clearing caches, showing a dialog or
 * routing with ARouter. Methods that take a CompletionHandler answer the page with the strings
 * "true" or "false".
 */
package com.obvetor.library_base.common.jsapi;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ToastUtils;
import com.gensee.common.ServiceType;
import com.gensee.utils.GenseeLog;
import com.obvetor.base.sp.Sp;
import com.obvetor.bridge.api.BridgeApi;
import com.obvetor.dsbridge.CompletionHandler;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.common.bean.AppPayInfo;
import com.obvetor.library_base.common.bean.CallPay;
import com.obvetor.library_base.common.bean.GridOnClick;
import com.obvetor.library_base.common.bean.MediaPlayInfo;
import com.obvetor.library_base.common.bean.ProfessionInfo;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.dao.CourseWare;
import com.obvetor.library_base.common.dao.TimFileCache;
import com.obvetor.library_base.common.eventbus.IndexSwitch;
import com.obvetor.library_base.common.eventbus.TabBarEvent;
import com.obvetor.library_base.common.manager.ImManager;
import com.obvetor.library_base.common.utils.Util;
import com.obvetor.library_base.common.utils.third.GenseeHelper;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;
import com.obvetor.paylib.PaySdk;
import com.obvetor.paylib.api.PayCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

public class OperateApi extends BridgeApi {

    /**
     * Set only in init. logout, the payment cast and every dialog use it, so calls before init see
     * null.
     */
    private Context context;

    @Override
    public void init(Context context, WebView webView) {
        this.context = context;
    }

    @JavascriptInterface
    public void logout(Object msg, final CompletionHandler<String> handler) {
        Util.logOut(context);
        // Answers "true" once Util.logOut returns, whatever the message holds.
        handler.complete("true");
    }

    @JavascriptInterface
    public void updateHeadIcon(Object msg) {
        // The context's toString is the RxBus tag, so only subscribers registered under that exact
        // string get the event. The message is not read.
        RxBus.getDefault().post("updateHeadIcon",context.toString());
    }

    @JavascriptInterface
    public void callPay(Object msg, final CompletionHandler<String> handler) {
        // Payment runs only when the build channel is not "dev". Only payType 1 is handled, and
        // its payParam is itself a JSON string that is parsed again into AppPayInfo.
        if (!BaseApplication.getChannel().equals("dev")){
            CallPay callPay = JSON.parseObject(msg.toString(), CallPay.class);
            if (callPay.getPayType() == 1){
                AppPayInfo payInfo = JSON.parseObject(callPay.getPayParam(), AppPayInfo.class);
                if (payInfo != null){
                    // Registers the appid with the pay SDK before wxPay uses the same appid.
                    PaySdk.setWx(payInfo.getAppid());
                    // The context is cast to Activity, so this bridge must be created with an
                    // Activity. Success answers "true", while cancel and failure both answer
                    // "false", so the page cannot tell them apart.
                    PaySdk.wxPay((Activity) context, payInfo.getAppid(), payInfo.getPartnerid(), payInfo.getPrepayid(), payInfo.getNoncestr(), payInfo.getTimestamp(), payInfo.getSign(), "", new PayCallback() {
                        @Override
                        public void paySuccess(String payType, Map<String, String> code) {
                            handler.complete("true");
                        }
                        @Override
                        public void payCancel(String payType, Map<String, String>  code) {
                            handler.complete("false");
                        }
                        @Override
                        public void payFail(String payType, Map<String, String>  code) {
                            handler.complete("false");
                        }
                    });
                }
            }
        }
    }
    @JavascriptInterface
    public void selectProfession(Object msg, final CompletionHandler<String> handler) {
        ProfessionInfo info = JSON.parseObject(msg.toString(), ProfessionInfo.class);
        // The chosen professionId is stored under "sp_professionId" for native code to read later.
        Sp.putString(context,"sp_professionId",info.getProfessionId());
        handler.complete("true");
    }
    @JavascriptInterface
    public void startMediaPlay(Object msg) {
        MediaPlayInfo info = JSON.parseObject(msg.toString(), MediaPlayInfo.class);
        if (info.getType() == 1) {//直播
            GenseeHelper.startLive(context,info.getRoomId(),info.getJoinPwd(),info.getSectionId(),info.getSectionName());
        } else if (info.getType() == 2) {//回放
            // The status is bound as the string "2", so the query returns only finished downloads
            // of this section. For example, two finished records for one section start two local
            // players in the loop below.
            List<CourseDownloadInfo> downloadInfoList = BaseApplication.getDaoSession().queryRaw(CourseDownloadInfo.class, "where SECTION_ID = ? and DOWNLOAD_STATUS = ?", info.getSectionId(), "2");
            if (downloadInfoList!=null&&downloadInfoList.size()>0){
                for (int i=0;i<downloadInfoList.size();i++){
                    // Only finished records (status 2) play locally, and each such record starts its
                    // own player. Without one, the replay plays online below.
                    if (downloadInfoList.get(i).getDownloadStatus() == 2){
                        GenseeHelper.startLocalVod(context,info.getRoomId(),info.getJoinPwd(),info.getSectionId(),info.getSectionName(),downloadInfoList.get(i).getLocalPath(),info.getVodType(),downloadInfoList.get(i).getId());
                    }
                }
            }else {
                // Reached only when no finished download exists for the section.
                GenseeHelper.startVod(context,info.getRoomId(),info.getJoinPwd(),info.getSectionId(),info.getSectionName(),info.getVodType());
            }
        }
    }
    @JavascriptInterface
    public void gridOnClick(Object msg) {
        GridOnClick gridOnClick = JSON.parseObject(msg.toString(), GridOnClick.class);
        // Maps the module name to an IndexSwitch index: classModule gives 1, questionBankModule 2
        // and forumModule 3. Any other name posts nothing.
        if (gridOnClick.getModuleName().equals("classModule")){
            RxBus.getDefault().post(new IndexSwitch(1));
        }else if (gridOnClick.getModuleName().equals("questionBankModule")){
            RxBus.getDefault().post(new IndexSwitch(2));
        }else if (gridOnClick.getModuleName().equals("forumModule")){
            RxBus.getDefault().post(new IndexSwitch(3));
        }
    }
    @JavascriptInterface
    public void clearLocalCache(Object msg,final CompletionHandler<String> handler) {
        // Deletes every file under the external cache directory before the database rows that
        // describe cached course files are removed.
        File streamCacheFile = new File(context.getExternalCacheDir().getAbsolutePath());
        Util.deleteAllFile(streamCacheFile);

        // Empties the three tables of course ware, download records and IM file cache, so no row
        // points to a deleted file.
        BaseApplication.getDaoSession().deleteAll(CourseWare.class);
        BaseApplication.getDaoSession().deleteAll(CourseDownloadInfo.class);
        BaseApplication.getDaoSession().deleteAll(TimFileCache.class);
        handler.complete("true");
    }
    @JavascriptInterface
    public void setTabBarVisiable(Object msg) {
        JSONObject jsonObject = JSON.parseObject(msg.toString());
        // fastjson's getIntValue yields 0 when "visiable" is absent, so a message without the key
        // posts TabBarEvent(0).
        int visiable = jsonObject.getIntValue("visiable");
        RxBus.getDefault().post(new TabBarEvent(visiable));
    }

    @JavascriptInterface
    public void callTeacher(Object msg) {
        // The message is ignored; the chat view opens from the stored context.
        ImManager.getInstance().openChatView(context);
    }

    @JavascriptInterface
    public void uploadLog(Object msg) {
        CommonAlertDialog dialog = new CommonAlertDialog(context,"上传的日志用于分析错误bug等信息，是否确认上传？",true,false,"取消","确认");
        dialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
            @Override
            public void onCancel(View view) {
                dialog.dismiss();
            }

            @Override
            public void onComfirm(View view) {
                dialog.dismiss();
                ToastUtils.showLong("上传日志");
                // The diagnosis upload runs on its own thread, off the UI thread. The toast
                // appears when the upload starts, not when it ends.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        GenseeLog.reportDiagonse(context, "webcast-site.example", ServiceType.TRAINING, true);
                    }
                });
                thread.start();
            }
        });
        dialog.show();
    }
    @JavascriptInterface
    public void previewDocument(Object msg,final CompletionHandler<String> handler) {
        JSONObject jsonObject = JSON.parseObject(msg.toString());
        // Builds a course-ware item of type "pdf" from courseId, courseName and link, then passes
        // it as the serializable extra "courseWare" to the download page route.
        String id = jsonObject.getString("courseId");
        String courseName = jsonObject.getString("courseName");
        String link = jsonObject.getString("link");
        // Fully qualified because the imported dao class CourseWare has the same simple name.
        com.obvetor.library_base.common.bean.CourseWare.ListBean bean = new com.obvetor.library_base.common.bean.CourseWare.ListBean();
        bean.setType("pdf");
        bean.setName(courseName);
        bean.setUrl(link);
        bean.setId(id);
        ARouter.getInstance().build("/class/courseWareDownloadPage").withSerializable("courseWare", bean).navigation();
    }
}
