/*
 * Keeps a process-wide stack of Activity instances, created on the first add, and offers lookup of
 * the newest entry plus bulk or filtered finishing. Before any add, the stack is null and every
 * query returns null or false, or does nothing. The finish methods call finish() and also drop the
 * matching entries.
 */
package com.obvetor.bridge.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class WebActManager {
    /**
     * Holder idiom: the JVM initialises the instance once, on the first call to getInstance.
     */
    private static final class ActivityManagerHolder {
        public static WebActManager instance = new WebActManager();
    }

    private WebActManager() {
    }

    public static WebActManager getInstance() {
        return ActivityManagerHolder.instance;
    }

    private Stack<Activity> mStackList;

    /**
     * Returns null until the first addActivity; otherwise it returns the live stack.
     */
    public Stack<Activity> getStackList() {
        return mStackList;
    }

    /**
     * 添加Activity到列表
     */
    public void addActivity(Activity activity) {
        if (mStackList == null) {
            mStackList = new Stack<Activity>();
        }
        // Duplicates are not checked, so adding an activity twice stores two entries, and a later
        // remove drops only the first.
        mStackList.add(activity);
    }

    /**
     * 从列表移除Activity
     */
    public boolean removeActivity(Activity activity) {
        if (activity != null && mStackList != null && mStackList.contains(activity)) {
            return mStackList.remove(activity);
        }
        return false;
    }

    /**
     * 得到当前栈顶的Activity
     */
    public Activity getPopActivity() {
        if (mStackList != null && !mStackList.isEmpty()) {
            return mStackList.lastElement();
        }
        return null;
    }

    /**
     * 释放所有Activity
     */
    public void removeAllActivity() {
        if (mStackList != null) {
            mStackList.removeAllElements();
        }
    }

    /**
     * 关闭指定的Activity
     */
    public boolean finishActivity(Activity activity) {
        // An activity that is already finishing is neither finished again nor removed, so its
        // entry stays and this returns false.
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
            if (mStackList != null) {
                return mStackList.remove(activity);
            }
        }
        return false;
    }

    /**
     * 关闭指定类名的Activity
     */
    public void finishActivity(Class actClass) {
        if (mStackList != null) {
            // Matches are removed after the loop because removing from the Stack during iteration
            // makes its iterator throw ConcurrentModificationException.
            List<Activity> removeItems = new ArrayList<>();
            for (Activity activity : mStackList) {
                // Uses exact class equality, so subclasses of actClass are not finished.
                if (activity.getClass().equals(actClass)) {
                    activity.finish();
                    removeItems.add(activity);
                }
            }
            mStackList.removeAll(removeItems);
        }
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivity() {
        if (mStackList != null) {
            for (Activity activity : mStackList) {
                activity.finish();
            }
            mStackList.removeAllElements();
        }
    }

    /**
     * 关闭除指定类名以外的所有Activity
     */
    public void finishAllActivityExceptOne(Class actClass) {
        if (mStackList != null) {
            List<Activity> removeItems = new ArrayList<>();
            for (Activity activity : mStackList) {
                if (!activity.getClass().equals(actClass)) {
                    // 保留指定类名的Activity
                    activity.finish();
                    removeItems.add(activity);
                }
            }
            mStackList.removeAll(removeItems);
        }
    }
}
