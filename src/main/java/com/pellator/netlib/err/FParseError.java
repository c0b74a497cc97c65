/*
 * Carries the failed parse's exception as its cause, under the FError type.
 */
package com.pellator.netlib.err;

/**
 * 响应数据解析失败
 */
public class FParseError extends FError {

    public FParseError(Exception e) {
        super(e);
    }
}
