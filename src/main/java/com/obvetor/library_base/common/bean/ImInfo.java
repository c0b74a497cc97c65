/*
 * Mutable holder for the online, onlineTen and teacherId strings plus an int imType, read and
 * written only through plain getters and setters.
 */
package com.obvetor.library_base.common.bean;

public class ImInfo {
    private String online;
    private String onlineTen;
    private String teacherId;

    /**
     * New instances start with imType 1, not Java's default 0, while the string fields start null.
     */
    private int imType = 1;


    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOnlineTen() {
        return onlineTen;
    }

    public void setOnlineTen(String onlineTen) {
        this.onlineTen = onlineTen;
    }

    public int getImType() {
        return imType;
    }

    public void setImType(int imType) {
        this.imType = imType;
    }
}
