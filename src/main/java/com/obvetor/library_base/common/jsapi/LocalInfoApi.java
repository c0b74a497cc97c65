/*
 * Answers JavaScript calls from a WebView bridge with locally stored app state. That state covers
 * push and offline settings, cache size, the signed-in user, profession id, the app version name
 * and arbitrary key/value strings. `init` stores the context that the preference reads and the
 * cache-directory lookup use. The asynchronous methods reply through `CompletionHandler` with a
 * fastjson-serialized bean; the others return a string directly. `putInfo` and `getInfo` share one
 * preference store keyed by the caller's string.
 */
package com.obvetor.library_base.common.jsapi;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.obvetor.base.sp.Sp;
import com.obvetor.bridge.api.BridgeApi;
import com.obvetor.dsbridge.CompletionHandler;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.common.bean.CacheInfo;
import com.obvetor.library_base.common.bean.H5Info;
import com.obvetor.library_base.common.bean.OffLineInfo;
import com.obvetor.library_base.common.bean.ProfessionInfo;
import com.obvetor.library_base.common.bean.PushInfo;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.utils.FileSizeUtil;

public class LocalInfoApi extends BridgeApi {
    private Context context;

    @Override
    public void init(Context context, WebView webView) {
        // Every method except `getUserInfo` and `getVersionName` reads preferences or the cache
        // directory through this context, so it is in use only after `init` has run.
        this.context = context;
    }


    @JavascriptInterface
    public void getPushInfo(Object object, CompletionHandler handler) {
        PushInfo pushInfo = new PushInfo();
        // Copies two boolean preferences into a `PushInfo` and replies with its JSON form.
        pushInfo.setWarnByDay(Sp.getBoolean(context,"sp_warnByDay"));
        pushInfo.setWarnOneMin(Sp.getBoolean(context,"sp_warnOneMin"));
        handler.complete(JSON.toJSONString(pushInfo));
    }

    @JavascriptInterface
    public void getCacheInfo(Object object, CompletionHandler handler) {
        CacheInfo cacheInfo = new CacheInfo();
        // The cache size is measured over the external cache directory and handed back as the
        // formatted string `FileSizeUtil` produces.
        String fileSize = FileSizeUtil.getAutoFileOrFilesSize(context.getExternalCacheDir().getAbsolutePath());
        cacheInfo.setCacheSize(fileSize);
        handler.complete(JSON.toJSONString(cacheInfo));
    }

    @JavascriptInterface
    public void getOffLineInfo(Object object, CompletionHandler handler) {
        OffLineInfo offLineInfo = new OffLineInfo();
        // Same pattern as `getPushInfo`, with the two offline-cache preferences.
        offLineInfo.setCacheByAuto(Sp.getBoolean(context,"sp_cacheByAuto"));
        offLineInfo.setCacheByNetwork(Sp.getBoolean(context,"sp_cacheByNetwork"));
        handler.complete(JSON.toJSONString(offLineInfo));
    }

    @JavascriptInterface
    public String getUserInfo(Object object) {
        UserInfo userInfo = BaseApplication.getUserInfo();
        if(userInfo!=null){
            // A present user is returned as JSON; with no user the literal text "false" is
            // returned instead of JSON, so callers must test for that string.
            return JSON.toJSONString(userInfo);
        }else {
            return "false";
        }
    }

    @JavascriptInterface
    public String getProfession(Object object) {
        ProfessionInfo professionInfo = new ProfessionInfo();
        // Only the profession id preference is copied, so the JSON carries that single value.
        professionInfo.setProfessionId(Sp.getString(context,"sp_professionId"));
        return JSON.toJSONString(professionInfo);
    }

    @JavascriptInterface
    public String getVersionName(Object object) {
        return AppUtils.getAppVersionName();
    }

    @JavascriptInterface
    public void putInfo(Object object) {
        // The argument's string form is parsed as JSON into an `H5Info`, and its value is stored
        // as a string preference under its key; `getInfo` with the same key reads it back.
        H5Info h5Info = JSON.parseObject(object.toString(),H5Info.class);
        Sp.putString(context,h5Info.getKey(),h5Info.getValue());
    }

    @JavascriptInterface
    public String getInfo(Object object) {
        // The argument's string form is used directly as the preference key.
        return Sp.getString(context,object.toString());
    }
}
