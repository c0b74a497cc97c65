/*
 * Asks AppOpsManager whether the current uid and package may perform the given numeric operation
 * code. It looks up the int-code checkOp(int, int, String) by reflection and invokes it. It
 * returns true only when the result equals MODE_ALLOWED; any other mode, or any exception during
 * lookup or invocation, returns false.
 */
package com.obvetor.library_base.common.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.util.Log;

import java.lang.reflect.Method;

public class PermissionUtil {
    private static final String TAG="PermissionUtil";

    public static boolean checkOp(Context context,int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context
                .APP_OPS_SERVICE);
        try {
            // The overload that takes an int op code is reached by reflection; if it is missing,
            // NoSuchMethodException lands in the catch below.
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class,
                    String.class);
            // Outside a binder call, Binder.getCallingUid() returns this process's own uid.
            // MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all lead to false.
            int mode = (Integer) method.invoke(manager, op,
                    Binder.getCallingUid(), context.getPackageName());
            if (AppOpsManager.MODE_ALLOWED == mode) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // The stack trace is logged and control falls through to the final return false.
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }
}
