/*
 * Request body for rating a teacher, serialized through its getters. An unset level stays 0, so a
 * missing rating cannot be told apart from a rating of 0, and unset ids stay null.
 */
package com.obvetor.library_base.common.dto;

/**
 * 评价老师的请求体：level 为评分，sysUserId 为老师，userId 为学员。
 */
public class TeacherScoreFormDTO {
    private int level;
    private String sysUserId;
    private String userId;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(String sysUserId) {
        this.sysUserId = sysUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
