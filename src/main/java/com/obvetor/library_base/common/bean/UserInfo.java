/*
 * User record from login, with seven String fields and plain accessors. Because it is
 * Serializable, the whole object can be stored and restored as one value.
 */
package com.obvetor.library_base.common.bean;

import java.io.Serializable;

/**
 * 登录应答里的用户信息，序列化后存在 Sp "userInfo"；jwtToken 由 RetrofitClient 放进请求头。
 */
public class UserInfo implements Serializable {
    /**
     * Keep this fixed: stored copies are deserialized against this id, so changing it makes
     * previously saved user records unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String account;
    private String username;
    private String nickName;
    private String headIcon;
    private String userSig;
    /**
     * Setting it changes only this object; a stored serialized copy keeps the old token until it
     * is saved again.
     */
    private String jwtToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }
}
