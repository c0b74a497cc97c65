/*
 * Started service that drives replay downloads from intents and reports over RxBus instead of to a
 * bound client. onStartCommand reads a downloadStatus extra: 1 starts a download, 2 stops a
 * running one or starts it again when the manager's list is empty, 3 deletes one by vodId.
 * Starting reuses the stored record for the vodId if there is one, keeps it in infoList and asks
 * VodSite for the vod object; onVodObject then sets status 1, starts the manager download and
 * posts onDLStart. SDK callbacks update matching records and post DownloadEvents tagged
 * COURSE_DOWNLOAD, and onDestroy sets status 3 on every record still listed.
 */
package com.obvetor.library_base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ToastUtils;
import com.gensee.common.ServiceType;
import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoader;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.fastsdk.core.VodDownloadManager;
import com.gensee.vod.VodSite;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.eventbus.DownloadEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播回放下载服务
 */
public class DownloadService extends Service implements VodDownLoader.OnDownloadListener, VodSite.OnVodListener{

    /**
     * Records in progress, matched by vodId in callbacks; onDLFinish removes a finished one and
     * onDestroy marks the rest as stopped.
     */
    private List<CourseDownloadInfo> infoList = new ArrayList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; all control comes through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FLog.i("onStartCommand");
        // A restarted service can get a null intent; it goes to the default handling without
        // reading any extras.
        if(intent == null){
            return super.onStartCommand(intent, flags, startId);
        }
        // A missing downloadStatus reads as 0, and 0 or any value other than 1 to 3 does nothing.
        if(intent.getIntExtra("downloadStatus",0)==1){
            //开始下载
            CourseDownloadInfo downloadInfo = saved((CourseDownloadInfo) intent.getSerializableExtra("downloadInfo"));
            if(!infoList.contains(downloadInfo)){
                infoList.add(downloadInfo);
            }
            // Number and token come from the stored record when one exists, not from the intent's
            // copy.
            initDownload(downloadInfo.getNumber(),downloadInfo.getToken());
        }else if(intent.getIntExtra("downloadStatus",0)==2) {
            //停止下载；下载列表为空时重新开始下载
            CourseDownloadInfo downloadInfo = (CourseDownloadInfo) intent.getSerializableExtra("downloadInfo");
            String vodId = downloadInfo.getVodId();
            // Example for case 2: if the manager lists A and B and vodId is B, only B is stopped;
            // if vodId is not listed nothing happens; if the list is null or empty the download is
            // initialised again.
            List<VodDownLoadEntity> downloadList = VodDownloadManager.getIns().getDownloadList();
            if(downloadList!=null&&downloadList.size()>0){
                for(int i=0;i<downloadList.size();i++){
                    // vodId comes from the intent's record, which must hold a non-null vodId here.
                    if(vodId.equals(downloadList.get(i).getDownLoadId())){
                        VodDownloadManager.getIns().stop(vodId);
                        break;
                    }
                }
            }else{
                // An entry still listed for this vodId (the saved record) is not added again.
                CourseDownloadInfo listed = saved(downloadInfo);
                if(!infoList.contains(listed)){
                    infoList.add(listed);
                }
                initDownload(downloadInfo.getNumber(), downloadInfo.getToken());
            }

        }else if(intent.getIntExtra("downloadStatus",0)==3){
            //删除下载
            String vodId = intent.getStringExtra("vodId");
            // Only the manager is told; infoList and the database stay as they were.
            VodDownloadManager.getIns().delete(vodId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 暂停后继续下载时沿用已保存的那条记录，不再新增一条
     */
    private CourseDownloadInfo saved(CourseDownloadInfo downloadInfo) {
        // With no row for that vodId the intent's record itself is returned; with several rows the
        // first one is taken.
        List<CourseDownloadInfo> saved = BaseApplication.getDaoSession().queryRaw(CourseDownloadInfo.class, "where VOD_ID = ?", downloadInfo.getVodId());
        return saved.size() > 0 ? saved.get(0) : downloadInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FLog.i("DownloadService onDestroy");
        // Records still listed are those not yet removed by onDLFinish; each is written with
        // status 3 so it reads as stopped once the service ends.
        for(int i=0;i<infoList.size();i++){
            CourseDownloadInfo info = infoList.get(i);
            info.setDownloadStatus(3);
            BaseApplication.getDaoSession().update(info);
        }
    }

    /**
     * 初始化下载
     * @param number
     * @param token
     */
    private void initDownload(String number, String token) {
        // Files go to a vod folder under the external cache directory; manager callbacks come back
        // to this service, with auto-download-next turned on.
        VodDownloadManager.getIns().initDownLoader(this, this.getExternalCacheDir().getAbsolutePath() + "/vod/");
        VodDownloadManager.getIns().setUICallback(this);
        VodDownloadManager.getIns().setAutoDownloadNext(true);

        VodSite site = new VodSite(this);
        site.setVodListener(this);
        InitParam initParam = new InitParam();
        initParam.setDomain("vod.example");
        initParam.setNumber(number);
        initParam.setVodPwd(token);
        initParam.setServiceType(ServiceType.TRAINING);
        initParam.setNickName(BaseApplication.getUserInfo().getUsername() == null ? "学生" : BaseApplication.getUserInfo().getUsername());
        // The account string must parse as a long, or NumberFormatException is thrown before the
        // request is sent.
        initParam.setUserId(Long.parseLong((BaseApplication.getUserInfo().getAccount())));
        initParam.setDownload(true);
        site.getVodObject(initParam);
    }

    @Override
    public void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex,
                              boolean more) {

    }

    @Override
    public void onDLError(String vodId, int err) {
        // Shows a long toast with the vodId and error code; no record or event changes.
        ToastUtils.showLong(vodId+"下载失败:"+err);
    }

    @Override
    public void onDLFinish(String vodId, String filePath) {
        FLog.i(vodId + "已下载至：" + filePath);
        // index holds the last match, and that single entry is removed after the loop so the list
        // is not changed while it is iterated.
        int index = -1;
        //移除下载中的列表
        for(int i=0;i<infoList.size();i++){
            if(infoList.get(i).getVodId()!=null&&infoList.get(i).getVodId().equals(vodId)){
                index = i;
                CourseDownloadInfo info = infoList.get(i);
                info.setDownloadStatus(2);
                info.setLocalPath(filePath);
                BaseApplication.getDaoSession().update(info);
            }
        }
        if(index!=-1){
            infoList.remove(index);
        }
        //RxBUS推送消息至主页面
        RxBus.getDefault().post(new DownloadEvent(vodId,100,"onDLFinish",filePath),"COURSE_DOWNLOAD");
    }

    @Override
    public void onDLPrepare(String vodId) {
        FLog.i(vodId+":onDLPrepare");
    }

    @Override
    public void onDLPosition(String vodId, int position) {
        // position is a percent; each callback writes it to matching records and posts it as the
        // event's progress, for example 45 posts a DownloadEvent with progress 45 and callback
        // onDLPosition.
        FLog.i(vodId+":已下载"+position+"%");
        for(int i=0;i<infoList.size();i++){
            if(infoList.get(i).getVodId()!=null&&infoList.get(i).getVodId().equals(vodId)){
                CourseDownloadInfo info = infoList.get(i);
                info.setProgress(position);
                BaseApplication.getDaoSession().update(info);
            }
        }
        //RxBUS推送消息至主页面
        RxBus.getDefault().post(new DownloadEvent(vodId,position,"onDLPosition",""),"COURSE_DOWNLOAD");
    }

    @Override
    public void onDLStart(String vodId) {
        FLog.i(vodId+"：onDLStart");
    }

    @Override
    public void onDLStop(String vodId) {
        FLog.i(vodId+"：onDLStop");
        for(int i=0;i<infoList.size();i++){
            if(infoList.get(i).getVodId()!=null&&infoList.get(i).getVodId().equals(vodId)){
                CourseDownloadInfo info = infoList.get(i);
                info.setDownloadStatus(3);
                BaseApplication.getDaoSession().update(info);
            }
        }
        // A stop posts progress 0, while the stored progress keeps its last value.
        RxBus.getDefault().post(new DownloadEvent(vodId,0,"onDLStop",""),"COURSE_DOWNLOAD");
    }

    @Override
    public void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more) {

    }

    @Override
    public void onRecordInfo(String arg0, long arg1, long arg2, long arg3) {

    }

    @Override
    public void onVodDetail(VodObject vodObject) {

    }

    @Override
    public void onVodObject(String vodId) {
        //初始化下载成功后，实现下载
        for(int i=0;i<infoList.size();i++){
            if(infoList.get(i).getVodId()!=null&&infoList.get(i).getVodId().equals(vodId)){
                CourseDownloadInfo info = infoList.get(i);
                info.setDownloadStatus(1);
                // insertOrReplace creates the row when the record was never saved, with status 1.
                BaseApplication.getDaoSession().insertOrReplace(info);
            }
        }
        // The manager download starts directly on the thread that delivers this callback, then
        // onDLStart is posted with progress 0.
        download(vodId);
        RxBus.getDefault().post(new DownloadEvent(vodId,0,"onDLStart",""),"COURSE_DOWNLOAD");
    }

    @Override
    public void onVodErr(int err) {
        FLog.i("初始化下载失败：" + err);
        // No vodId comes with this error, so the event carries only the error code and the
        // callback name.
        DownloadEvent event = new DownloadEvent();
        event.setErrorCode(err);
        event.setCallback("onVodErr");
        RxBus.getDefault().post(event,"COURSE_DOWNLOAD");
    }

    /**
     * 开始下载
     * @param vodId
     */
    private void download(String vodId){
        VodDownloadManager.getIns().download(vodId);
    }
}
