/*
 * Two-field request holder; payParam stays raw text and is neither parsed nor validated by this
 * class.
 */
package com.obvetor.library_base.common.bean;

/**
 * H5 调用 Operate.callPay 传来的支付请求：payType 1 为微信，payParam 是支付参数的 JSON 字符串。
 */
public class CallPay {
    /**
     * Defaults to 0 when never set, which is not the type 1 named above.
     */
    private int payType;
    private String payParam;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayParam() {
        return payParam;
    }

    public void setPayParam(String payParam) {
        this.payParam = payParam;
    }
}
