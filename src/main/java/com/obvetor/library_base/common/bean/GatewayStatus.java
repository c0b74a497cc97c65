package com.obvetor.library_base.common.bean;

/**
 * 会话状态事件（RxBus）：990 登录失效，997 异地登录，998 刷新 token 或 IM 登录失败。MainActivity 收到后登出。
 */
public class GatewayStatus {
    private int code;
    private String message;

    public GatewayStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
