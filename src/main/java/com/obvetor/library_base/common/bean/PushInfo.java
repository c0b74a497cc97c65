/*
 * Two independent boolean switches, warnOneMin and warnByDay, each false until set, with no rule
 * placed between them.
 */
package com.obvetor.library_base.common.bean;

public class PushInfo {
    private boolean warnOneMin;
    private boolean warnByDay;

    public boolean isWarnByDay() {
        return warnByDay;
    }

    public void setWarnByDay(boolean warnByDay) {
        this.warnByDay = warnByDay;
    }

    public boolean isWarnOneMin() {
        return warnOneMin;
    }

    public void setWarnOneMin(boolean warnOneMin) {
        this.warnOneMin = warnOneMin;
    }
}
