/*
 * Keeps one process-wide stack of Activity references, reached through an instance created when
 * the class loads. Callers push an activity with addActivity and take it out again with
 * removeActivity.
 */
package com.obvetor.base.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 保存打开着的 Activity
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Stack.remove(Object) drops the first element equal to the argument and changes nothing
        // if the activity was never added.
        activities.remove(activity);
    }
}
