/*
 * Event object that carries one string, activityStr, given at construction and replaceable later
 * through its setter.
 */
package com.obvetor.library_base.common.eventbus;

public class FloatingViewEvent {
    private String activityStr;
    public FloatingViewEvent(String activityStr){
        this.activityStr = activityStr;
    }

    public String getActivityStr() {
        return activityStr;
    }

    public void setActivityStr(String activityStr) {
        this.activityStr = activityStr;
    }
}
