/*
 * Reads this app's own PackageInfo from PackageManager on each call and returns its version code
 * or version name.
 */
package com.obvetor.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class AppUtil {

    private AppUtil() {
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package name is not expected to fail, so the checked
            // exception is rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        // The int versionCode field is deprecated, hence the suppression.
        return packageInfo(context).versionCode;
    }

    public static String getAppVersionName(Context context) {
        return packageInfo(context).versionName;
    }
}
