/*
 * Static entry point for the update library. init runs only in the main process: it stores the
 * context, sets up PackageManager and starts an update check whose success handler reloads the
 * cache info. Web pages report their creation and destruction so the library knows when an H5
 * package may be in use. getPackPath raises that flag, and when the last web page closes the flag
 * is cleared and any setup put off in the meantime is run.
 */
package com.pellator.uplib;

import android.content.Context;

import com.pellator.loglib.FLog;
import com.pellator.uplib.bean.PackageConfigs;
import com.pellator.uplib.interfaces.callback.OnCheckUpdateCallback;
import com.pellator.uplib.manager.PackageManager;
import com.pellator.uplib.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

public class Cpa {

    /**
     * Web activities currently open. Removal compares with equals, so an object added twice must
     * be removed twice.
     */
    private static List<Object> actStact = new ArrayList<>();

    private static Context context;

    public static void init(Context context) {
        if (!isMainProcess(context))
            return;

        Cpa.context = context;
        PackageManager.getInstance().setup(context);
        PackageManager.getInstance().checkUpdate(new OnCheckUpdateCallback() {
            @Override
            public void onNewVersion(String identifier,String packageName, String packageId, String version) {
            }

            @Override
            public void onNotUpdate(String identifier, String packageId) {
            }

            @Override
            public void onFail(int errCode, String errMsg) {
            }

            @Override
            public void onError(Exception e, String errMsg) {
            }

            @Override
            public void onUpdateSuccess() {
                FLog.i(">>>>>>>>>>>>>>>>>>>>>>>>>>判断是否自动更新缓存信息>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                // Setup is skipped while an H5 package is loaded; onWebDetroy repeats this check
                // once the last web page closes.
                if (!PackageManager.getInstance().isLoadH5() && PackageManager.getInstance().isNeedUpdateCacheInfo()) {
                    FLog.i(">>>>>>>>>>>>>>>>>>>>>>>>>>自动更新缓存信息>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                    PackageManager.getInstance().setup(context);
                }
            }

            @Override
            public void onProgress(String appId, String version,float progress,long total) {
            }

            @Override
            public void onDownloadFinish() {
            }
        });
    }

    public static String getPackPath(String identifier) {
        // Marks H5 as loading before returning the path, so a successful update will not re-run
        // setup while a page is using the package.
        PackageManager.getInstance().setLoadH5(true);
        return PackageManager.getInstance().getPackPath(identifier);
    }

    public static void onWebCreate(Object activity) {
        actStact.add(activity);
    }

    public static void onWebDetroy(Object activity) {
        actStact.remove(activity);
        if (actStact.size() == 0) {
            PackageManager.getInstance().setLoadH5(false);
            // The context check covers calls made before init, or after init returned early
            // outside the main process.
            if (PackageManager.getInstance().isNeedUpdateCacheInfo() && context != null) {
                PackageManager.getInstance().setup(context);
            }
        }
    }

    public static void setDebug(boolean isDebug) {
        FLog.setDebug(isDebug);
    }

    public static void setUId(String uId) {
        PackageManager.getInstance().setUid(uId);
    }

    public static boolean isMainProcess(Context context) {
        return ProcessUtils.isMainProcess(context);
    }

    public static PackageConfigs getPackageConfigs() {
        return PackageManager.getInstance().getPackageConfigs();
    }
    public static PackageManager getPackageManager() {
        return PackageManager.getInstance();
    }
}
