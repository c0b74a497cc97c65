/*
 * Static entry point for host apps. init sets up the PackageManager, starts an update check and
 * listens for the DownloadManager finishing. Web Activities registered through onWebCreate and
 * removed through onWebDetroy hold back cache refreshes. setup runs again only when no such
 * Activity is open and the PackageManager reports stale cache info, checked both when downloads
 * finish and when the last Activity is destroyed.
 */
package com.pellator.updatelib;

import android.app.Activity;
import android.content.Context;

import com.pellator.log.FLog;
import com.pellator.uplib.interfaces.callback.OnDownloadManagerListener;

import java.util.ArrayList;
import java.util.List;

public class ReedPackageUpdater {

    /**
     * Activities registered and not yet destroyed; an empty list means no web page is showing, so
     * refreshing is allowed.
     */
    private static List<Activity> actStact=new ArrayList<>();

    public static String getIndexHtmlById(String packageId) {
        return PackageManager.getInstance().getIndexHtmlById(packageId);
    }

    public static void init(final Context context) {
        PackageManager.getInstance().setup(context);
        // Runs after setup so the configs are loaded before checkUpdate reads them.
        PackageManager.getInstance().checkUpdate();

        DownloadManager.getInstance().addListener(new OnDownloadManagerListener() {
            @Override
            public void onFinish() {
                if(actStact.size()==0){ // 没有在显示Activity的时候再去更新缓存
                    FLog.i(">>>>>>>>>>>>>>>>>>>>>>>>>>自动更新缓存信息>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                    // Re-running setup only when flagged skips a refresh when no package download
                    // was completed.
                    if(PackageManager.getInstance().isNeedUpdateCacheInfo()){
                        PackageManager.getInstance().setup(context);
                    }
                }
            }

            @Override
            public void onSingleFinish(String taskName) {

            }
        });
    }

    /**
     * 设置日志打印
     */
    public static void setDebug(boolean isDebug) {
        FLog.setDebug(isDebug);
    }

    /**
     * 设置UId
     */
    public static void setUId(String uid) {
        PackageManager.getInstance().setUid(uid);
    }

    /**
     * 在Activity创建时调用
     */
    public static void onWebCreate(Activity activity) {
        actStact.add(activity);
    }

    /**
     * 在Activity销毁时调用
     */
    public static void onWebDetroy(Activity activity){
        actStact.remove(activity);
        // When the last registered Activity goes away, a refresh held back during download
        // completion is applied here, using that Activity as the context.
        if(actStact.size()==0){
            if(PackageManager.getInstance().isNeedUpdateCacheInfo()){
                PackageManager.getInstance().setup(activity);
            }
        }
    }

}
