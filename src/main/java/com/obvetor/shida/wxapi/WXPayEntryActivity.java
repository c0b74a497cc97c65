/*
 * Receives WeChat's payment result. onCreate and onNewIntent pass the incoming Intent to
 * IWXAPI.handleIntent, which calls onReq or onResp. onResp turns the response into a string map
 * and calls success, cancel or fail on the callback that WxPay stored in PaySdk. It then clears
 * that callback and closes the activity.
 */
package com.obvetor.shida.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.base.BaseActivity;
import com.obvetor.paylib.PayConstant.PayType;
import com.obvetor.paylib.PaySdk;
import com.obvetor.paylib.api.PayCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付结果回调页：微信按约定启动它，把 PayResp 交给 PaySdk.getWxCallback()，然后关闭。
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected int setContentViewId() {
        return 0;
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from PaySdk, so it must already be set when WeChat returns here.
        api = WXAPIFactory.createWXAPI(this, PaySdk.getWxAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this activity is reused, setIntent keeps getIntent in step with the newest delivery
        // before that intent is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        FLog.e("baseReq.getType = " + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        PayCallback callback = PaySdk.getWxCallback();
        // Other response types, or a missing callback, skip reporting, but the activity still
        // finishes below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && callback != null) {
            Map<String, String> result = new HashMap<>();
            result.put("errCode", String.valueOf(baseResp.errCode));
            result.put("errStr", baseResp.errStr);
            // prepayId and extData exist only on PayResp, so other responses leave those keys out.
            if (baseResp instanceof PayResp) {
                result.put("prepayId", ((PayResp) baseResp).prepayId);
                result.put("extData", ((PayResp) baseResp).extData);
            }
            // ERR_OK is success and ERR_USER_CANCEL is a cancel. Every other code counts as a
            // failure.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                callback.paySuccess(PayType.PAY_WEIXIN, result);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                callback.payCancel(PayType.PAY_WEIXIN, result);
            } else {
                callback.payFail(PayType.PAY_WEIXIN, result);
            }
            // 一次支付只回调一次
            PaySdk.setWxCallback(null);
        }
        // Finishes after every response so this page never stays open.
        finish();
    }
}
