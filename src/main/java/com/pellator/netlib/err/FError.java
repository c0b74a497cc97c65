/*
 * Checked exception at the root of the network errors. Each constructor passes its arguments
 * unchanged to the matching Exception constructor.
 */
package com.pellator.netlib.err;

/**
 * 网络请求错误的基类
 */
public class FError extends Exception {

    public FError() {
        super();
    }

    public FError(String detailMessage) {
        super(detailMessage);
    }

    public FError(Throwable throwable) {
        super(throwable);
    }

    public FError(String message, Throwable cause) {
        super(message, cause);
    }
}
