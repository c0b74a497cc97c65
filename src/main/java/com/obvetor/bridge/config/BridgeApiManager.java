/*
 * Process-wide holder for bridge settings: a registry mapping namespace strings to BridgeApi
 * classes, plus a base navigation URL, a user-agent string and a TitleConfig. The singleton is
 * built lazily with double-checked locking and starts with five namespaces registered. putApi can
 * override those namespaces and removeApi can drop them.
 */
package com.obvetor.bridge.config;

import com.obvetor.bridge.api.AppApi;
import com.obvetor.bridge.api.BridgeApi;
import com.obvetor.bridge.api.HudApi;
import com.obvetor.bridge.api.MediaApi;
import com.obvetor.bridge.api.NavigatorApi;
import com.obvetor.bridge.api.ShareApi;

import java.util.HashMap;
import java.util.Map;

public class BridgeApiManager {
    private String navigateBasicUrl;
    private String ua;
    private TitleConfig titleConfig;
    private Map<String, Class<? extends BridgeApi>> apiClazzMap = new HashMap<>();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile BridgeApiManager instance;

    public static BridgeApiManager getInstance() {
        if (instance == null) {
            synchronized (BridgeApiManager.class) {
                if (instance == null) {
                    instance = new BridgeApiManager();
                }
            }
        }
        return instance;
    }

    private BridgeApiManager() {
        putApi("Navigator", NavigatorApi.class);
        putApi("Media", MediaApi.class);
        putApi("Hud", HudApi.class);
        putApi("Share", ShareApi.class);
        putApi("App", AppApi.class);
    }

    public String getNavigateBasicUrl() {
        return navigateBasicUrl;
    }

    public void setNavigateBasicUrl(String navigateBasicUrl) {
        this.navigateBasicUrl = navigateBasicUrl;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getUa() {
        return ua;
    }

    /**
     * The raw Class parameter gives no compile-time check that apiClass extends BridgeApi. Putting
     * an existing namespace replaces its class.
     */
    public void putApi(String namespace, Class apiClass) {
        apiClazzMap.put(namespace, apiClass);
    }

    public void removeApi(String namespace) {
        apiClazzMap.remove(namespace);
    }

    public void setTitleConfig(TitleConfig config) {
        this.titleConfig = config;
    }

    public TitleConfig getTitleConfig() {
        return titleConfig;
    }

    /**
     * Returns the live map itself, so changes made by callers affect later lookups.
     */
    public Map<String, Class<? extends BridgeApi>> getApiMap() {
        return apiClazzMap;
    }
}
