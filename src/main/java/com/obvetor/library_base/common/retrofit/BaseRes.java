/*
 * Generic wrapper that each API response is parsed into; fastjson fills code, message and content
 * through the setters.
 */
package com.obvetor.library_base.common.retrofit;

/**
 * 接口统一应答：{"code":200,"message":"...","content":...}。code 200 为成功；
 * 990 表示登录 token 已失效（CommonObserver 见到它就发 GatewayStatus(990)，MainActivity 据此登出）。
 */
public class BaseRes<T> {
    public static final int SUCCESS = 200;
    /**
     * CommonObserver checks for this code before onSuccess runs.
     */
    public static final int TOKEN_INVALID = 990;

    private int code;
    private String message;
    private T content;

    /**
     * Only code 200 counts. A 990, any other code, or the default 0 when the field is missing all
     * return false.
     */
    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "BaseRes{code=" + code + ", message=" + message + ", content=" + content + "}";
    }
}
