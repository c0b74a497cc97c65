/*
 * Checks for and applies updates to locally configured packages. checkUpdate reads each config
 * from the local manager and asks the API manager whether a newer package exists. On a new
 * version, downloadPackage queues a download task, and the local manager installs the downloaded
 * file. Every outcome goes back through one OnCheckUpdateCallback, which may be null and is then
 * skipped at each step. The singleton keeps the context, the uid sent with install logs and a flag
 * set by successful installs. checkUpdate reads the context stored by setup, so setup has to run
 * first.
 */
package com.pellator.uplib.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pellator.loglib.FLog;
import com.pellator.uplib.bean.DownloadTask;
import com.pellator.uplib.bean.PackageConfig;
import com.pellator.uplib.bean.PackageConfigs;
import com.pellator.uplib.interfaces.ApiManagerInterface;
import com.pellator.uplib.interfaces.LocalManagerInterface;
import com.pellator.uplib.interfaces.PackageManagerInterface;
import com.pellator.uplib.interfaces.callback.OnCheckUpdateCallback;
import com.pellator.uplib.interfaces.callback.OnPackageInstallCallback;
import com.pellator.uplib.interfaces.callback.OnUpdateRequestCallback;

import java.util.ArrayList;
import java.util.List;

public class PackageManager implements PackageManagerInterface {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile PackageManager instance;

    private Context context;

    /**
     * Set to true by any successful install; only setup clears it, so a second setup call drops a
     * flag raised earlier.
     */
    private boolean isNeedUpdateCacheInfo = false;

    private boolean isLoadH5 = false;

    /**
     * Passed to pullLog after each install; stays empty until setUid is called.
     */
    private String uid = "";

    private ApiManagerInterface apiManager;

    private LocalManagerInterface localManager;

    /**
     * Private so that instances come only from getInstance, which means each collaborator is
     * created once.
     */
    private PackageManager(){
        apiManager = new ApiManager();
        localManager = new LocalManager();
    }


    public static PackageManager getInstance(){
        if(instance == null){
            synchronized(PackageManager.class){
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if(instance == null){
                    instance = new PackageManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void setup(Context context){
        this.context = context;
        localManager.setup(context);
        isNeedUpdateCacheInfo = false;
    }


    @Override
    public void checkUpdate(final OnCheckUpdateCallback onCheckUpdateCallback){
        PackageConfigs packageConfigs = localManager.getPackageConfigs();
        // When configs are null or empty, no request is made and only an error is logged; the
        // callback hears nothing in that case.
        if(packageConfigs != null && packageConfigs.getConfigs().size() > 0){
            FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+"开始检测更新,数量:"+packageConfigs.getConfigs().size()+">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            List<PackageConfig> configs = packageConfigs.getConfigs();
            for (final PackageConfig config:configs){
                // The host app's own versionName is sent as the version for every config; if the
                // lookup throws, the empty string is sent instead.
                String versionName = "";
                android.content.pm.PackageManager packageManager = context.getPackageManager();
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    versionName = packageInfo.versionName;
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // One request goes out per config, so the callback can get one onNewVersion,
                // onNotUpdate, onFail or onError per config rather than one in total.
                apiManager.updatePackage(config.getAppId(), config.getSecret(), config.getPackageId(), versionName, new OnUpdateRequestCallback() {
                    @Override
                    public void onNewVersion(com.pellator.uplib.bean.PackageInfo packageInfo) {
                        FLog.e("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>发现新版本>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        if (onCheckUpdateCallback != null){
                            // The identifier comes from the local config, while the package name,
                            // id and version come from the server's response.
                            onCheckUpdateCallback.onNewVersion(config.getIdentifier(), packageInfo.getPackageName(), packageInfo.getPackageId(), packageInfo.getVersion());
                        }
                        // The download starts only after the caller has been told about the new
                        // version.
                        downloadPackage(packageInfo, config, onCheckUpdateCallback);
                    }

                    @Override
                    public void onNotUpdate() {
                        FLog.e("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>当前版本已是最新>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        if(onCheckUpdateCallback != null){
                            onCheckUpdateCallback.onNotUpdate(config.getIdentifier(), config.getPackageId());
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        FLog.e("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>服务端返回异常;errCode:"+code+",errMsg:"+msg+">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        if(onCheckUpdateCallback != null){
                            onCheckUpdateCallback.onFail(code, msg);
                        }
                    }

                    @Override
                    public void onError(Exception e, String msg) {
                        FLog.e("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>请求异常:"+e.getMessage() +">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        if(onCheckUpdateCallback != null){
                            onCheckUpdateCallback.onError(e, msg);
                        }
                    }

                    @Override
                    public void onProgress(String appId, String version, float progress, long total) {
                        if(onCheckUpdateCallback != null){
                            onCheckUpdateCallback.onProgress(appId, version, progress, total);
                        }
                    }
                });
            }
        }else{
            FLog.e("异常：1、未初始化	2、不存在初始化配置文件");
        }


    }


    @Override
    public String getPackPath(String identifier) {
        return localManager.getPackPath(identifier);
    }


    /**
     * Puts the single URI into a task keyed by package id and carries the PackageInfo as the
     * extra, so the listener gets it back.
     */
    private void downloadPackage(com.pellator.uplib.bean.PackageInfo packageInfo, final PackageConfig config, final OnCheckUpdateCallback onCheckUpdateCallback){

        List<String> uris = new ArrayList<>();
        uris.add(packageInfo.getUri());
        DownloadTask<com.pellator.uplib.bean.PackageInfo> downloadTask = new DownloadTask<>();
        downloadTask.setExtra(packageInfo);
        downloadTask.setTaskId(packageInfo.getPackageId());
        downloadTask.setTaskName(packageInfo.getPackageName());
        downloadTask.setUris(uris);
        downloadTask.addOnDownloadListener(new DownloadTask.OnDownloadListener<com.pellator.uplib.bean.PackageInfo>() {
            @Override
            public void onFinish(com.pellator.uplib.bean.PackageInfo extra, List<String> files) {
                if (onCheckUpdateCallback != null){
                    // Reported before the file list is checked, so it fires even when no file came
                    // back and nothing is installed.
                    onCheckUpdateCallback.onDownloadFinish();
                }
                if(files != null && files.size() > 0){
                    // Only the first file is installed, which matches the single URI queued above.
                    localManager.installPackage(extra, config, files.get(0), new OnPackageInstallCallback() {
                        @Override
                        public void onInstallSuccess(String appId, String secret, String oldPackageId, String newPackageId) {
                            // The flag is set and the log sent before the caller is notified, so a
                            // callback that reads isNeedUpdateCacheInfo already sees true.
                            isNeedUpdateCacheInfo = true;
                            apiManager.pullLog(appId, secret, oldPackageId, newPackageId, uid);
                            if (onCheckUpdateCallback != null){
                                onCheckUpdateCallback.onUpdateSuccess();
                            }
                        }

                        @Override
                        public void onInstallFail(Exception error) {
                            FLog.e("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>下载返回异常;errCode:"+error.getMessage()+">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                            if (onCheckUpdateCallback != null){
                                onCheckUpdateCallback.onError(error, error.getMessage());
                            }
                        }
                    });
                }
            }

            @Override
            public void onProgress(com.pellator.uplib.bean.PackageInfo extra, float progress, long total) {
                if(onCheckUpdateCallback != null){
                    // Progress is reported with the app id and version from the task's extra, not
                    // from the local config.
                    onCheckUpdateCallback.onProgress(extra.getAppId(), extra.getVersion(), progress, total);
                }
            }

            @Override
            public void onError(Exception error) {
                if(onCheckUpdateCallback != null){
                    onCheckUpdateCallback.onError(error, error.getMessage());
                }
            }
        });
        // The task runs under the shared DownloadManager; this method returns once it is queued.
        DownloadManager.getInstance().addTask(downloadTask);
    }


    public String getCPA_TMP_PATH(){
        return localManager.getTmpPackagePath();
    }

    public boolean isNeedUpdateCacheInfo() {
        return isNeedUpdateCacheInfo;
    }

    public boolean isLoadH5() {
        return isLoadH5;
    }

    public void setLoadH5(boolean loadH5) {
        isLoadH5 = loadH5;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public PackageConfigs getPackageConfigs(){
        return localManager.getPackageConfigs();
    }

}
