/*
 * Saves notification and offline-cache settings sent from the web page into shared preferences,
 * after init has stored the Context. changePushInfo also rebuilds the device's push tags from the
 * new flags.
 */
package com.obvetor.library_base.common.jsapi;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.obvetor.base.sp.Sp;
import com.obvetor.bridge.api.BridgeApi;
import com.obvetor.dsbridge.CompletionHandler;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.common.bean.OffLineInfo;
import com.obvetor.library_base.common.bean.PushInfo;
import com.obvetor.library_base.common.jpush.JPushHelper;

import java.util.HashSet;
import java.util.Set;

public class UpdateLocalInfoApi extends BridgeApi {

    private Context context;

    @Override
    public void init(Context context, WebView webView) {
        this.context = context;
    }

    @JavascriptInterface
    public void changePushInfo(Object msg, final CompletionHandler<String> handler) {
        PushInfo pushInfo = JSON.parseObject(msg.toString(),PushInfo.class);
        Sp.putBoolean(context,"sp_warnByDay",pushInfo.isWarnByDay());
        Sp.putBoolean(context,"sp_warnOneMin",pushInfo.isWarnOneMin());

        // Old tags are cleared first, so the final tags match only the current flags. Example: on
        // the dev channel with warnByDay true and warnOneMin false, the set is {"test",
        // "warnByDay"}.
        JPushHelper.deleteTag(context);
        Set<String> tags = new HashSet<>();
        if (BaseApplication.getChannel().equals("dev")) {
            tags.add("test");
        }
        if (pushInfo.isWarnByDay()) {
            tags.add("warnByDay");
        }
        if (pushInfo.isWarnOneMin()) {
            // The warnOneMin flag is sent under the tag "warnFiveMin".
            tags.add("warnFiveMin");
        }
        JPushHelper.setTag(context,tags);
        handler.complete("true");
    }

    @JavascriptInterface
    public void changeOffLineInfo(Object msg, final CompletionHandler<String> handler) {
        OffLineInfo offLineInfo = JSON.parseObject(msg.toString(),OffLineInfo.class);
        // Both flags are stored as given; this method does not read them.
        Sp.putBoolean(context,"sp_cacheByAuto",offLineInfo.isCacheByAuto());
        Sp.putBoolean(context,"sp_cacheByNetwork",offLineInfo.isCacheByNetwork());
        handler.complete("true");
    }
}
