/*
 * Starts a WeChat App payment from order fields that the caller supplies. The callback is stored
 * in PaySdk first so the separate result activity can find it. Local failures are reported
 * straight to the callback instead, such as WeChat not being installed or sendReq refusing the
 * request.
 */
package com.obvetor.paylib.wx;

import android.app.Activity;
import android.util.Log;

import com.obvetor.paylib.PayConstant;
import com.obvetor.paylib.PayConstant.PayType;
import com.obvetor.paylib.PaySdk;
import com.obvetor.paylib.api.PayCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信 App 支付：把服务端下发的参数交给微信，结果由 WXPayEntryActivity 交回 PaySdk.getWxCallback()。
 */
public class WxPay {

    public void pay(Activity context, String appid, String partnerid, String prepayid
            , String noncestr, String timestamp
            , String sign, String extData, PayCallback callback) {
        // Stored before any check, because the real result arrives later in WXPayEntryActivity and
        // not in this method.
        PaySdk.setWxCallback(callback);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        api.registerApp(appid);
        if (!api.isWXAppInstalled()) {
            // 没装微信就不会有回调，直接按失败返回
            callback.payFail(PayType.PAY_WEIXIN, result(prepayid, "未安装微信"));
            return;
        }
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        // The fixed package value that WeChat App pay requests carry; only the other fields change
        // per order.
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        req.extData = extData;
        // false means WeChat was not opened, so no later result will come. true only means the
        // request was handed over.
        if (!api.sendReq(req)) {
            callback.payFail(PayType.PAY_WEIXIN, result(prepayid, "调起微信支付失败"));
        }
    }

    /**
     * Builds the failure map with the prepayId and errStr keys that the entry activity also uses,
     * so callers read both sources alike.
     */
    static Map<String, String> result(String prepayId, String errStr) {
        Log.d(PayConstant.TAG, "微信支付：" + prepayId + " " + errStr);
        Map<String, String> result = new HashMap<>();
        result.put("prepayId", prepayId);
        result.put("errStr", errStr);
        return result;
    }
}
