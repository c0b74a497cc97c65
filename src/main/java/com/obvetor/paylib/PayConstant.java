/*
 * Holds the log tag and the payment channel names that are reported to PayCallback.
 */
package com.obvetor.paylib;

public class PayConstant {
    public static final String TAG = "ObvetorPay";

    public interface PayType {
        String PAY_ALIPAY = "alipay";
        String PAY_WEIXIN = "wx";
    }
}
