/*
 * Carries only the nickname, which is null until set.
 */
package com.obvetor.library_base.common.bean;

/**
 * 后台用户（班主任）信息。
 */
public class SysUserInfo {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
