/*
 * Whatever broadcast it receives, it creates a WeChat API object and registers the app id held by
 * PaySdk at that moment, as set through setWx.
 */
package com.obvetor.paylib.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obvetor.paylib.PaySdk;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null, false);
        wxapi.registerApp(PaySdk.getWxAppId());
    }
}
