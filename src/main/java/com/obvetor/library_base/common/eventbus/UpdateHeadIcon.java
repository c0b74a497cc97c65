/*
 * Event object holding one activityStr string, supplied to the constructor and replaceable through
 * its setter.
 */
package com.obvetor.library_base.common.eventbus;

public class UpdateHeadIcon {

    private String activityStr;
    public UpdateHeadIcon(String activityStr){
        this.activityStr = activityStr;
    }

    public String getActivityStr() {
        return activityStr;
    }

    public void setActivityStr(String activityStr) {
        this.activityStr = activityStr;
    }
}
