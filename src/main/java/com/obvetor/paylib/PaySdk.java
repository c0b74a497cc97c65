/*
 * Static entry point for payments. wxPay and aliPay each create a new payer object per call and
 * pass their arguments straight through to it. The WeChat app id and a WeChat callback are kept in
 * a lazily created, process-wide Holder instance, so other components such as AppRegister can read
 * them later. setWx has to run before anything calls getWxAppId, or the value read is null.
 */
package com.obvetor.paylib;

import android.app.Activity;

import com.obvetor.paylib.alipay.ALiPay;
import com.obvetor.paylib.api.PayCallback;
import com.obvetor.paylib.wx.WxPay;

public class PaySdk {
    public static void setWx(String wxAppId) {
        Holder.getInstance().wxAppId = wxAppId;
    }

    public static String getWxAppId() {
        return Holder.getInstance().wxAppId;
    }

    public static PayCallback getWxCallback() {
        return Holder.getInstance().wxCallback;
    }

    public static void setWxCallback(PayCallback callback) {
        Holder.getInstance().wxCallback = callback;
    }

    public static void wxPay(Activity context, String appid, String partnerid, String prepayid
            , String noncestr, String timestamp
            , String sign, String extData, PayCallback callback) {
        WxPay wxPay = new WxPay();
        wxPay.pay(context, appid, partnerid, prepayid, noncestr, timestamp, sign, extData, callback);
    }

    public static void aliPay(final Activity context, final String orderInfo
            , final PayCallback callback) {
        ALiPay aLiPay = new ALiPay();
        aLiPay.pay(context, orderInfo, callback);
    }

    /**
     * Its fields are private and are reached only through PaySdk's static getters and setters.
     */
    public static class Holder {
        private static Holder instance;
        private String wxAppId;
        private PayCallback wxCallback;

        public static Holder getInstance() {
            if (instance == null) {
                instance = new Holder();
            }
            return instance;
        }
    }
}
