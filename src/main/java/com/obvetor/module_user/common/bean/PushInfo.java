/*
 * Holds two boolean flags, a daily warning and a one-minute warning; both start false and are
 * reached only through getters and setters.
 */
package com.obvetor.module_user.common.bean;

public class PushInfo {
    private boolean warnByDay;
    private boolean warnOneMin;

    public boolean isWarnByDay() {
        return warnByDay;
    }

    public boolean isWarnOneMin() {
        return warnOneMin;
    }

    public void setWarnByDay(boolean warnByDay) {
        this.warnByDay = warnByDay;
    }

    public void setWarnOneMin(boolean warnOneMin) {
        this.warnOneMin = warnOneMin;
    }
}
