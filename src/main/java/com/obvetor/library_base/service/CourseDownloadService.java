/*
 * Bound service that starts replay downloads for a client and relays the download SDK's events
 * back through a listener. A client binds, gets MyBinder, sets a DownloadListener and calls
 * download; that stores the course record in infoList and asks VodSite for the vod object. When
 * onVodObject arrives with the vodId, the record gets status 1 and is saved, and a message to the
 * main-thread Handler starts the actual download. Later SDK callbacks find records in infoList by
 * vodId, write progress or status to the database, then pass the event to the listener if one is
 * set.
 */
package com.obvetor.library_base.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 直播回放下载服务
 */
public class CourseDownloadService extends Service implements VodDownLoader.OnDownloadListener, VodSite.OnVodListener{

    /**
     * The one binder returned to every client; its methods act on this service's fields.
     */
    private MyBinder myBinder = new MyBinder();

    /**
     * Records passed to MyBinder.download, matched by vodId in the SDK callbacks; nothing in this
     * class removes them.
     */
    private List<CourseDownloadInfo> infoList = new ArrayList<>();

    /**
     * Set through MyBinder and cleared in onUnbind, so every callback checks it for null before
     * forwarding.
     */
    public DownloadListener listener;

    /**
     * Created in onBind on the main looper; onVodObject posts to it, so a client must have bound
     * before any download is initialised.
     */
    private Handler mHandler;

    private final static int ON_GET_VODOBJ = 100;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Messages with what ON_GET_VODOBJ carry the vodId as obj and start the SDK download on
        // the main thread.
        mHandler = new Handler(getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==ON_GET_VODOBJ){
                    String vodId = (String) msg.obj;
                    download(vodId);
                }
            }
        };
        return myBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting the service without binding adds no behaviour; the default return value is
        // kept.
        return super.onStartCommand(intent, flags, startId);
    }

    public class MyBinder extends Binder{

        /**
         * 开始下载
         * @param downloadInfo
         */
        public void download(CourseDownloadInfo downloadInfo){
            // The record is listed before the request is sent so the later callbacks can find it
            // by vodId.
            infoList.add(downloadInfo);
            initDownload(downloadInfo.getNumber(),downloadInfo.getToken());
        }

        /**
         * 设置下载监听
         * @param downloadListener
         */
        public void setDownloadListener(DownloadListener downloadListener){
            listener = downloadListener;
        }

        /**
         * 停止下载
         * @param vodId
         */
        public void stopDownload(String vodId){
            // Stop and the two delete methods go straight to the shared VodDownloadManager and
            // leave infoList alone; of these only stop has a callback here, onDLStop, that writes
            // a status.
            VodDownloadManager.getIns().stop(vodId);
        }

        /**
         * 删除下载
         * @param vodId
         */
        public void deleteDownload(String vodId){
            VodDownloadManager.getIns().delete(vodId);
        }

        /**
         * 删除多个下载
         * @param list
         */
        public void deleteDownloads(List<String> list){
            VodDownloadManager.getIns().delete(list);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Dropping the listener stops forwarding, while database updates in the callbacks go on.
        // Returning true asks the system to call onRebind for later clients.
        listener = null;
        return true;
    }

    /**
     * 初始化下载
     * @param number
     * @param token
     */
    private void initDownload(String number,String token) {
        // Files go to a vod folder under the external cache directory, which must be available;
        // the manager's callbacks come back to this service, with auto-download-next turned on.
        VodDownloadManager.getIns().initDownLoader(CourseDownloadService.this,
                this.getExternalCacheDir().getAbsolutePath() + "/vod/");
        VodDownloadManager.getIns().setUICallback(this);
        VodDownloadManager.getIns().setAutoDownloadNext(true);

        // A new VodSite is made per request; its answer comes in onVodObject or onVodErr.
        VodSite site = new VodSite(this);
        site.setVodListener(this);
        InitParam initParam = new InitParam();
        initParam.setDomain("vod.example");
        initParam.setNumber(number);
        initParam.setVodPwd(token);
        initParam.setServiceType(ServiceType.TRAINING);
        // A null username falls back to the default nickname; the account string must parse as a
        // long, or Long.parseLong throws NumberFormatException before any request is sent.
        initParam.setNickName(BaseApplication.getUserInfo().getUsername() == null ? "学生" : BaseApplication.getUserInfo().getUsername());
        initParam.setUserId(Long.parseLong((BaseApplication.getUserInfo().getAccount())));
        initParam.setDownload(true);
        site.getVodObject(initParam);
    }

    /**
     * 开始下载
     * @param vodId
     */
    private void download(String vodId){
        VodDownloadManager.getIns().download(vodId);
    }

    /**
     * 获取下载列表
     */
    public List<VodDownLoadEntity> getDownloadList(){
        // Reads the manager's list, not infoList, so it can include downloads this service did not
        // record.
        return VodDownloadManager.getIns().getDownloadList();
    }

    @Override
    public void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex,
                              boolean more) {

    }

    @Override
    public void onDLError(String vodId, int err) {
        // Logged and forwarded only; the stored record keeps its last status.
        FLog.i(vodId + "：下载失败");
        if(listener!=null){
            listener.onDLError(vodId, err);
        }
    }

    @Override
    public void onDLFinish(String vodId, String fileName) {
        FLog.i(vodId + "已下载至：" + fileName);
        // Every matching record, not only the first, gets status 2 and the file path and is
        // written with update.
        for(int i=0;i<infoList.size();i++){
            if(infoList.get(i).getVodId()!=null&&infoList.get(i).getVodId().equals(vodId)){
                CourseDownloadInfo info = infoList.get(i);
                info.setDownloadStatus(2);
                info.setLocalPath(fileName);
                BaseApplication.getDaoSession().update(info);
            }
        }
        if(listener!=null){
            listener.onDLFinish(vodId, fileName);
        }
    }

    @Override
    public void onDLPrepare(String vodId) {
        if(listener!=null){
            listener.onDLPrepare(vodId);
        }
    }

    @Override
    public void onDLPosition(String vodId, int position) {
        // position is a percentage, for example 45 logs as 45%; it is stored as progress on each
        // matching record on every callback.
        FLog.i(vodId + "已下载：" + position + "%");
        for(int i=0;i<infoList.size();i++){
            if(infoList.get(i).getVodId()!=null&&infoList.get(i).getVodId().equals(vodId)){
                CourseDownloadInfo info = infoList.get(i);
                info.setProgress(position);
                BaseApplication.getDaoSession().update(info);
            }
        }
        if(listener!=null){
            listener.onDLPosition(vodId, position);
        }
    }

    @Override
    public void onDLStart(String vodId) {
        // Only logged; the listener's onDLStart is called from onVodObject instead.
        FLog.i(vodId+"：onDLStart");
    }

    @Override
    public void onDLStop(String vodId) {
        FLog.i(vodId+"：onDLStop");
        for(int i=0;i<infoList.size();i++){
            if(infoList.get(i).getVodId()!=null&&infoList.get(i).getVodId().equals(vodId)){
                CourseDownloadInfo info = infoList.get(i);
                // Status 3 records the stop in the database; progress is left as last written.
                info.setDownloadStatus(3);
                BaseApplication.getDaoSession().update(info);
            }
        }
        if(listener!=null){
            listener.onDLStop(vodId);
        }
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
        FLog.i("初始化下载成功：" + vodId);
        // The download is not started here but queued on the main-thread Handler, which runs it
        // after this callback returns if the callback is itself on the main thread.
        mHandler.sendMessage(mHandler.obtainMessage(ON_GET_VODOBJ,vodId));
        for(int i=0;i<infoList.size();i++){
            if(infoList.get(i).getVodId()!=null&&infoList.get(i).getVodId().equals(vodId)){
                CourseDownloadInfo info = infoList.get(i);
                info.setDownloadStatus(1);
                // insertOrReplace rather than update, so a record not yet in the database is
                // created here with status 1.
                BaseApplication.getDaoSession().insertOrReplace(info);
            }
        }
        if(listener!=null){
            // The listener hears initSuccess and then onDLStart, in that order, for the same
            // vodId.
            listener.initSuccess(vodId);
        }
        if(listener!=null){
            listener.onDLStart(vodId);
        }
    }

    @Override
    public void onVodErr(int err) {
        // No vodId comes with this error, so infoList is untouched and only the code is passed on.
        FLog.i("初始化下载失败：" + err);
        if(listener!=null){
            listener.initError(err);
        }
    }

    /**
     * Events a bound client receives; each is called from this service's SDK callbacks while a
     * listener is set.
     */
    public interface DownloadListener{
        void initError(int error);
        void initSuccess(String vodId);
        void onDLStart(String vodId);
        void onDLStop(String vodId);
        void onDLFinish(String vodId, String fileName);
        void onDLError(String vodId, int err);
        void onDLPosition(String vodId, int pos);
        void onDLPrepare(String vodId);
    }
}
