/*
 * Request body carrying only the user id; an unset id stays null.
 */
package com.obvetor.library_base.common.dto;

/**
 * 用户行为统计的请求体。
 */
public class UserBehaviorDto {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
