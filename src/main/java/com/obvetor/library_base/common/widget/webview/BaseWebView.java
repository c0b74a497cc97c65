/*
 * Turns navigation requests from page script into native screen changes through ARouter, and
 * adjusts the web settings when the view is built. Both constructors run init, which installs the
 * navigate interceptor, appends a configured user-agent suffix and blocks mixed content. The
 * interceptor parses the request JSON on the calling thread, posts the routing to the main looper
 * and returns at once, without calling the page's completion handler.
 */
package com.obvetor.library_base.common.widget.webview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.api.interceptor.BridgeInterceptor;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.bridge.config.BridgeApiManager;
import com.obvetor.bridge.widget.BridgeWebView;
import com.obvetor.dsbridge.CompletionHandler;

public class BaseWebView extends BridgeWebView {

    /**
     * Main-looper handler, so ARouter navigation runs on the UI thread whichever thread the bridge
     * uses to call the interceptor.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setNavigateInterceptor(new BridgeInterceptor() {
            @Override
            public boolean interceptor(Object data, final CompletionHandler<String> handler) {
                String json = data.toString();
                FLog.json(json);
                // data must be non-null because toString is called on it; the JSON supplies route,
                // extra and config.
                H5NavigatorParams h5CallParams = JSON.parseObject(json, H5NavigatorParams.class);
                final String route = h5CallParams.getRoute();
                final String extraJson = h5CallParams.getExtra();
                final H5NavigatorParams.Config config = h5CallParams.getConfig();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both H5 route names open the same web page activity at /base/H5PAGE,
                        // passing the route name as h5PageType; extra and config are attached even
                        // when null.
                        if("H5PageInnerRoute".equals(route) || "H5PageOuterRoute".equals(route)){
                            ARouter
                                    .getInstance()
                                    .build("/base/H5PAGE")
                                    .withString("h5PageType",route)
                                    .withString("extra",extraJson)
                                    .withSerializable("config",config).navigation();
                        }else {
                            // Any other route string is used directly as the ARouter path, and
                            // extra and config are attached only when present.
                            Postcard postcard = ARouter
                                    .getInstance()
                                    .build(route);
                            if(extraJson != null){
                                postcard.withString("extra",extraJson);
                            }
                            if(config != null){
                                postcard.withSerializable("config",config);
                            }
                            postcard.navigation();
                        }

                    }
                });

                // Returning true marks the request as handled before the posted navigation has
                // run.
                return true;
            }
        });

        WebSettings settings = getSettings();

        if(BridgeApiManager.getInstance().getUa()!= null){
            // The suffix is concatenated with no separator, so it must bring its own leading space
            // if one is wanted.
            getSettings().setUserAgentString(settings.getUserAgentString()+BridgeApiManager.getInstance().getUa());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode only exists from API 21, so older devices keep their default
            // behaviour.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }




}
