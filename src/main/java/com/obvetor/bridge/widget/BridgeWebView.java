/*
 * Extends the bridge WebView so that, on construction, every API class registered with
 * BridgeApiManager is instantiated, bound to this view and exposed to page scripts under its
 * namespace. apiObjMap mirrors the live objects by namespace: the add and remove overrides keep it
 * in step with the superclass, and the typed setters fetch the "Navigator" and "Share" entries to
 * pass listeners on.
 */
package com.obvetor.bridge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.obvetor.bridge.api.BridgeApi;
import com.obvetor.bridge.api.NavigatorApi;
import com.obvetor.bridge.api.ShareApi;
import com.obvetor.bridge.api.interceptor.BridgeInterceptor;
import com.obvetor.bridge.api.interfaces.INavigatorApi;
import com.obvetor.bridge.config.BridgeApiManager;
import com.obvetor.dsbridge.DWebView;
import com.obvetor.dsbridge.OnReturnValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BridgeWebView extends DWebView {


    private Map<String, Class<? extends BridgeApi>> apiMap;
    private Map<String,Object> apiObjMap=new HashMap<>();
    public BridgeWebView(Context context) {
        super(context);
        init();
    }



    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each class is built through its no-argument constructor. If one throws an access or
     * instantiation error, the stack trace is printed and the remaining namespaces stay
     * unregistered.
     */
    private void init() {
        Log.d("NavigatorApi", "init() called with: ");
        try {
            apiMap = BridgeApiManager.getInstance().getApiMap();
            Set<String> namespaces = apiMap.keySet();
            for (String namespace : namespaces) {
                Class<? extends BridgeApi> aClass = apiMap.get(namespace);
                BridgeApi bridgeApi = aClass.newInstance();
                bridgeApi.setWebView(this);
                addJavascriptObject(bridgeApi, namespace);
                apiObjMap.put(namespace,bridgeApi);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }



    /**
     * 设置导航拦截
     * @param interceptor
     */
    public void setNavigateInterceptor(BridgeInterceptor interceptor) {
        // Does nothing when no Navigator object is registered or it is not a NavigatorApi.
        Object navigatorApi = apiObjMap.get("Navigator");
        if (navigatorApi != null && navigatorApi instanceof  NavigatorApi) {
            ((NavigatorApi)navigatorApi).setNavigateInterceptor(interceptor);
        }
    }

    public INavigatorApi getNavigateApi() {
        // Returns null under the same conditions, so callers must check the result.
        Object navigatorApi = apiObjMap.get("Navigator");
        if (navigatorApi != null && navigatorApi instanceof  NavigatorApi) {
            return   ((INavigatorApi) navigatorApi);
        }
        return null;
    }


    public void setShareListener(ShareApi.OnShareListener onShareListener) {
        Object shareApi = apiObjMap.get("Share");
        if  (shareApi != null && shareApi instanceof  ShareApi) {
            ((ShareApi) shareApi).setOnShareListener(onShareListener);
        }
    }

    @Override
    public void addJavascriptObject(Object object, String namespace) {
        super.addJavascriptObject(object, namespace);
        if (object instanceof BridgeApi) {
            ((BridgeApi) object).init(getContext(), this);
        }
        // Field initializers run after the superclass constructor, so apiObjMap is still null if
        // this override is reached from DWebView's constructor. The object is then exposed but not
        // tracked.
        if (apiObjMap != null) {
            apiObjMap.put(namespace,object);
        }
    }

    @Override
    public void removeJavascriptObject(String namespace) {
        super.removeJavascriptObject(namespace);
        if (apiObjMap != null) {
            apiObjMap.remove(namespace);
        }
    }

    /**
     * 依赖的组件列表：移除不在列表中的接口对象
     */
    public void setRequireComponentList(List<String> requireComponentList) {
        // A null or empty list keeps every namespace. Removal goes through the key-set iterator,
        // which drops the map entry. The superclass method is called directly because this class's
        // override would modify apiObjMap mid-iteration and raise ConcurrentModificationException.
        if (requireComponentList != null && requireComponentList.size() > 0) {
            Set<String> namespaces = apiObjMap.keySet();
            for (Iterator<String> iterator = namespaces.iterator(); iterator.hasNext(); ) {
                String next =  iterator.next();
                if (!requireComponentList.contains(next)) {
                    iterator.remove();
                    super.removeJavascriptObject(next);
                }
            }
        }
    }

    /**
     * Returns the live map itself, so changes made by callers affect the lookups above.
     */
    public Map<String,Object> getApiObjMap() {
        return apiObjMap;
    }

    public void viewWillAppear() {
        // Notifies the page through this JavaScript handler with no arguments and ignores the
        // returned value.
        callHandler("AppCall.viewWillAppear", null, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {

            }
        });
    }

}
