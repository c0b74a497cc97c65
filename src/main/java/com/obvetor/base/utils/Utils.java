/*
 * Holds the application Context in a static field for helpers that have no Context of their own.
 * init must run first, usually from the Application.
 */
package com.obvetor.base.utils;

import android.app.Application;
import android.content.Context;

/**
 * 保存 Application，供工具类取 Context。
 */
public class Utils {

    private static Context sContext;

    private Utils() {
    }

    public static void init(Application application) {
        // The application context lives as long as the process, so holding it statically does not
        // keep an Activity alive.
        sContext = application.getApplicationContext();
    }

    public static Context getContext() {
        // Returns null until init has run.
        return sContext;
    }
}
