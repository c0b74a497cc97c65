/*
 * Single-field holder for a refreshed token string, null until set.
 */
package com.obvetor.library_base.common.bean;

/**
 * 刷新 token 的应答。
 */
public class TokenBean {
    private String jwtToken;

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }
}
