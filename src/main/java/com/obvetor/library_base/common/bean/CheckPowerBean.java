/*
 * Holds a maintenance flag plus a title and content text, all as Strings with no validation.
 */
package com.obvetor.library_base.common.bean;

/**
 * 系统维护状态：maintenance 为 "1" 时维护中。
 */
public class CheckPowerBean {
    /**
     * Must be compared with "1" as text; a null value never matches.
     */
    private String maintenance;
    private String title;
    private String content;

    public String getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(String maintenance) {
        this.maintenance = maintenance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
