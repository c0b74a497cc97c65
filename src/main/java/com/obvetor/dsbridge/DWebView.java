/*
 * Exposes one object to the page and routes its calls by reflection to registered Java objects.
 * Calls from native code to the page go out as evaluated scripts, and their replies return through
 * the built-in namespace. State lives in two concurrent maps: registered objects by namespace, and
 * pending OnReturnValue callbacks by call id. All script evaluation and all OnReturnValue delivery
 * run on the main looper.
 */
package com.obvetor.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvetor.base.utils.log.FLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带 JS 桥的 WebView（与 dsbridge.js 的协议一致）。
 * <p>
 * 页面调原生：window._dsbridge.call("namespace.method", argsJson)，argsJson 为
 * {"data": 参数, "_dscbstub": "回调函数名"}（无回调时不带 _dscbstub）。按命名空间找到
 * addJavascriptObject 注册的对象，再找其上带 @JavascriptInterface 的 method(Object) 同步方法
 * 或 method(Object, CompletionHandler) 异步方法：页面给了回调时优先异步方法，否则优先同步方法。
 * 同步返回 {"code": 0, "data": 返回值}，找不到方法或出错时 {"code": -1}；异步结果经回调函数送回页面。
 * <p>
 * 原生调页面：callHandler 执行 window._handleMessageFromNative({method, callbackId, data})，
 * 页面通过 "_dsb.returnValue" 把 {id, data, complete} 送回，交给对应的 OnReturnValue。
 */
public class DWebView extends WebView {

    /** addJavascriptInterface 注册的入口名 */
    public static final String BRIDGE_NAME = "_dsbridge";

    /**
     * This is the namespace the page uses for "_dsb.returnValue"; registering another object under
     * it would replace the reply handler.
     */
    private static final String INNER_NAMESPACE = "_dsb";

    /**
     * Holds one object per namespace; re-registering a namespace replaces the previous object, and
     * "" holds methods called without a prefix.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new ConcurrentHashMap<>();

    /**
     * An entry is kept until a reply marked complete arrives; progress replies leave it in place.
     */
    private final Map<Integer, OnReturnValue> handlerMap = new ConcurrentHashMap<>();

    /**
     * Starts at 0 and grows by one on each callHandler call, whether or not a handler is stored.
     */
    private int callID = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 本地代码包以 file:// 加载
        settings.setAllowFileAccess(true);
        // Only BridgeEntry is bound to the page; every other object is reached through its call
        // method.
        super.addJavascriptInterface(new BridgeEntry(), BRIDGE_NAME);
        addJavascriptObject(new InnerJavascriptInterface(), INNER_NAMESPACE);
    }

    /**
     * 页面调用的唯一入口
     */
    public class BridgeEntry {

        /**
         * Runs on the WebView's JavaScript thread, not the main thread; the String it returns
         * becomes the page's synchronous result.
         */
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return DWebView.this.call(methodName, argStr);
        }
    }

    /**
     * 注册接口对象，namespace 为空时方法名不带前缀
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        javaScriptNamespaceInterfaces.remove(namespace);
    }

    private String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            // Starts as a failure, so every early return and every caught exception yields
            // {"code":-1}.
            ret.put("code", -1);
            // Splits at the last dot: "a.b.getInfo" gives namespace "a.b" and name "getInfo",
            // while "getInfo" gives namespace "" and keeps the whole string as the name.
            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = methodName.substring(dot + 1);
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            if (jsb == null) {
                FLog.e("DWebView", "Js bridge called, but can't find a corresponded JavascriptObject: " + methodName);
                return ret.toString();
            }
            // Missing or empty args become {}; malformed JSON throws and ends in the failure
            // reply.
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            Object arg = args.opt("data");
            String callback = args.has("_dscbstub") ? args.getString("_dscbstub") : null;
            // Tries the preferred form first and then the other, so a page callback can still
            // reach a sync-only method, whose value then comes back synchronously.
            Method method = findMethod(jsb.getClass(), name, callback != null);
            if (method == null) {
                method = findMethod(jsb.getClass(), name, callback == null);
            }
            if (method == null) {
                FLog.e("DWebView", "Not find method \"" + methodName + "\" implementation!");
                return ret.toString();
            }
            Object value;
            if (method.getParameterTypes().length == 2) {
                InnerHandler handler = new InnerHandler(callback);
                method.invoke(jsb, arg, handler);
                // Turns off sync capture. With no page callback, the last value given during
                // invoke becomes the result; otherwise the result is null.
                value = handler.endInvoke();
            } else {
                value = method.invoke(jsb, arg);
            }
            ret.put("code", 0);
            // In org.json, putting a null value removes the key, so the reply then carries only
            // code 0.
            ret.put("data", value);
        } catch (Exception e) {
            FLog.e("DWebView", "Call failed: " + methodName + " " + e.getCause());
        }
        return ret.toString();
    }

    /**
     * @param async true 找 (Object, CompletionHandler)，false 找 (Object)；须带 @JavascriptInterface
     */
    private static Method findMethod(Class<?> cls, String name, boolean async) {
        try {
            // getMethod sees only public methods, inherited ones included, and the parameter types
            // must be exactly Object and CompletionHandler.
            Method method = async ? cls.getMethod(name, Object.class, CompletionHandler.class)
                    : cls.getMethod(name, Object.class);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * 调用页面用 dsBridge.register 注册的方法
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        JSONObject info = new JSONObject();
        try {
            int id = callID++;
            if (handler != null) {
                handlerMap.put(id, handler);
            }
            // For example, args {1, "a"} becomes [1,"a"] and is sent as that text, which the page
            // parses again.
            JSONArray data = new JSONArray(args == null ? Collections.emptyList() : Arrays.asList(args));
            info.put("method", method);
            info.put("callbackId", id);
            info.put("data", data.toString());
        } catch (JSONException e) {
            FLog.e("DWebView", e.getMessage());
        }
        evaluate("window._handleMessageFromNative(" + info + ")");
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    private void evaluate(final String script) {
        // evaluateJavascript must run on the main thread, but replies from call() and from async
        // methods may come from other threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * 异步方法的回调：有回调函数名时把结果送回页面；页面同步调用时，调用期间给出的结果作为同步返回值
     */
    private class InnerHandler implements CompletionHandler<Object> {

        private final String callback;
        /**
         * True only while the native method runs; once endInvoke turns it off, sync-mode values
         * are ignored.
         */
        private boolean invoking = true;
        private Object syncValue;

        InnerHandler(String callback) {
            this.callback = callback;
        }

        Object endInvoke() {
            invoking = false;
            return syncValue;
        }

        @Override
        public void complete(Object retValue) {
            reply(retValue, true);
        }

        @Override
        public void complete() {
            reply(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            reply(value, false);
        }

        private void reply(Object value, boolean complete) {
            if (callback == null) {
                // Without a page callback, the only possible destination is the synchronous return
                // value, so values given later are dropped.
                if (invoking) {
                    syncValue = value;
                }
                return;
            }
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", 0);
                ret.put("data", value);
            } catch (JSONException e) {
                FLog.e("DWebView", e.getMessage());
            }
            // For example, callback "cb1" with value 5 and complete gives
            // try{cb1({"code":0,"data":5}.data);delete window.cb1;}catch(e){}. Progress replies
            // skip the delete, so the callback stays.
            String script = "try{" + callback + "(" + ret + ".data);"
                    + (complete ? "delete window." + callback + ";" : "") + "}catch(e){}";
            evaluate(script);
        }
    }

    /**
     * 桥自身用的接口：页面返回 callHandler 的结果
     */
    private class InnerJavascriptInterface {

        @JavascriptInterface
        public void returnValue(Object args) {
            // The argument is the parsed "data" from call(), so an object reply already arrives as
            // a JSONObject.
            final JSONObject result = (JSONObject) args;
            final int id = result.optInt("id");
            // complete defaults to true, so a reply without the flag also ends the call.
            final OnReturnValue handler = result.optBoolean("complete", true) ? handlerMap.remove(id) : handlerMap.get(id);
            if (handler == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    Object data = result.opt("data");
                    handler.onValue(data == JSONObject.NULL ? null : data);
                }
            });
        }
    }
}
