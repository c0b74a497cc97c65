/*
 * Static helpers over SharedPreferences. Most reads and writes go to the "sp" file. The M variants
 * use a separate "sp_m" file opened in multi-process mode. Callers supply the Context each time,
 * so no state is held here.
 */
package com.obvetor.base.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具：普通数据存 "sp"，getMString/putMString 存多进程共享的 "sp_m"。
 */
public class Sp {

    private static final String NAME = "sp";
    private static final String NAME_MULTI_PROCESS = "sp_m";

    private Sp() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A key that was never stored reads as false, the same as a stored false.
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so the call returns
        // before the file is saved.
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Delegates with a null default, so a missing key returns null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    @SuppressWarnings("deprecation")
    public static String getMString(Context context, String key, String defValue) {
        // MODE_MULTI_PROCESS asks the framework to reload the file if another process changed it,
        // so a value written elsewhere can be seen here. The flag is deprecated, which is why the
        // warning is suppressed.
        return context.getSharedPreferences(NAME_MULTI_PROCESS, Context.MODE_MULTI_PROCESS).getString(key, defValue);
    }

    @SuppressWarnings("deprecation")
    public static void putMString(Context context, String key, String value) {
        // commit() writes synchronously, unlike apply() in the other setters, so the file is
        // already on disk when a second process reads it.
        context.getSharedPreferences(NAME_MULTI_PROCESS, Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
    }
}
