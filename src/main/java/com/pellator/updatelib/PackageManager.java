/*
 * Coordinates resource-package updates. checkUpdate reads the package configs held by the
 * LocalManager and asks the ApiManager about each one; a new version becomes a single-URI
 * DownloadTask queued on the DownloadManager. When that download finishes, the first file goes to
 * LocalManager for install, and a successful install is reported through ApiManager together with
 * the stored uid. setup must run before checkUpdate, because the configs come from the
 * LocalManager that setup prepares. A flag raised after each finished download tells callers that
 * setup should run again, and setup clears it.
 */
package com.pellator.updatelib;

import android.content.Context;

import com.pellator.log.FLog;
import com.pellator.updatelib.bean.DownloadTask;
import com.pellator.uplib.bean.PackageConfig;
import com.pellator.updatelib.bean.PackageConfigs;
import com.pellator.uplib.bean.PackageInfo;
import com.pellator.updatelib.interfaces.PackageManagerInterface;
import com.pellator.updatelib.interfaces.callback.OnCheckUpdateCallback;
import com.pellator.uplib.interfaces.callback.OnPackageInstallCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源包管理类
 */

public class PackageManager implements PackageManagerInterface {

    /**
     * Lazily created singleton; getInstance creates it with double-checked locking on the class.
     */
    private static PackageManager instance;

    private ApiManager apiManager;

    private LocalManager localManager;

    /**
     * User id supplied by the caller, empty until setUid is called; it is sent as the last
     * argument when an install is reported.
     */
    private String uid="";

    /**
     * Becomes true once a finished download is handed off for install and goes back to false only
     * in setup; ReedPackageUpdater reads it to decide whether to call setup again.
     */
    private boolean isNeedUpdateCacheInfo = false;

    private PackageManager() {
        apiManager = new ApiManager();
        localManager = new LocalManager();
    }

    public static PackageManager getInstance() {
        if (instance == null) {
            synchronized (PackageManager.class) {
                if (instance == null) {
                    instance = new PackageManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void setup(Context context) {
        localManager.setup(context);
        isNeedUpdateCacheInfo = false;
    }

    /**
     * 检测更新
     */
    @Override
    public void checkUpdate() {
        // Null or empty configs mean there is nothing to check, so the method logs the two
        // expected causes and makes no requests.
        final PackageConfigs packageConfigs = localManager.getPackageConfigs();
        if (packageConfigs == null || packageConfigs.getConfigs().size() <= 0) {
            FLog.e("异常：1、未初始化\t2、不存在初始化配置文件");
            return;
        }
        FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>开始检测更新,数量:" + packageConfigs.getConfigs().size() + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

        // 检测更新
        for (final PackageConfig packageConfig : packageConfigs.getConfigs()) {
            // Sends one request per config, keyed by its app id, secret and package id; each
            // callback captures its own config so that a new version is installed against the
            // right one.
            apiManager.updatePackage(packageConfig.getAppId(), packageConfig.getSecret(), packageConfig.getPackageId(), new OnCheckUpdateCallback() {
                @Override
                public void onError(Exception e, String url) {
                    FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>请求异常:" + e.getMessage() + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>服务端返回异常;errCode:" + errCode + ",errMsg:" + errMsg + ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

                }

                @Override
                public void onNewVersion(PackageInfo info) {
                    FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>发现新版本>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                    // Only a new version leads to a download; request errors, server failures and
                    // up-to-date results are just logged.
                    downloadPackage(info, packageConfig);
                }

                @Override
                public void onNotUpdate() {
                    FLog.i("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>当前版本已是最新>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                }
            });
        }

    }

    @Override
    public String getIndexHtmlById(String packageId) {
        return localManager.getIndexHtmlById(packageId);
    }

    public String getCPA_TMP_PATH() {
        return localManager.getCPA_TMP_PATH();
    }

    /**
     * Wraps the package's single URI in a DownloadTask whose id and name come from the package;
     * the PackageInfo rides along as extra so onFinish can hand it back for install.
     */
    private void downloadPackage(PackageInfo packageInfo, final PackageConfig config){
        List<String> uris = new ArrayList<>();
        uris.add(packageInfo.getUri());
        DownloadTask<PackageInfo> task = new DownloadTask<>();
        task.setExtra(packageInfo);
        task.setTaskId(packageInfo.getPackageId());
        task.setTaskName(packageInfo.getPackageName());
        task.setUris(uris);
        task.addOnDownloadListener(new DownloadTask.OnDownloadListener<PackageInfo>() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onFinish(PackageInfo packageInfo, List<String> finish) {
                // A null or empty result list means no file was downloaded, so nothing is
                // installed and the flag is left as it is.
                if(finish!=null&&finish.size()>0){
                    localManager.installPackage(packageInfo,config,finish.get(0),new OnPackageInstallCallback(){

                        @Override
                        public void onInstallSuccess(String packageId, String packageName, String version, String uid) {
                            // 上报
                            apiManager.pullLog(packageId,packageName,version,uid,PackageManager.this.uid);
                        }

                        @Override
                        public void onInstallFail(Exception e) {

                        }
                    });
                    // Set as soon as the install is requested, whatever the install outcome turns
                    // out to be.
                    isNeedUpdateCacheInfo = true;
                }
            }
        });
        // Queues the task on the shared DownloadManager singleton.
        DownloadManager.getInstance().addTask(task);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isNeedUpdateCacheInfo() {
        return isNeedUpdateCacheInfo;
    }
}
