/*
 * Carries out page navigation that web script asks for. navigate opens native or H5 pages through
 * ARouter, pop closes pages in one of three ways, and setResultFinish returns data to whoever
 * opened the page. init stores the WebView and context that every later call uses. UI work is
 * posted to a main-looper handler, and completion handlers are called without waiting for that
 * work. Pages opened with a requestCode report back through onActivityResult, which packs the
 * result into JSON and calls the page's App.pageResult handler.
 */
package com.obvetor.bridge.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.obvetor.bridge.api.interceptor.BridgeInterceptor;
import com.obvetor.bridge.api.interfaces.INavigatorApi;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.bridge.bean.H5PopParams;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.utils.BarUtils;
import com.obvetor.bridge.utils.JsonUtil;
import com.obvetor.bridge.utils.WebActManager;
import com.obvetor.bridge.web.WebViewActivity;
import com.obvetor.dsbridge.CompletionHandler;
import com.obvetor.dsbridge.DWebView;

import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigatorApi extends INavigatorApi {

    private WebView webView;

    private Context context;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * When this is set and its interceptor method returns true, navigate completes the handler and
     * does nothing else.
     */
    private BridgeInterceptor navigateInterceptor;

    @Override
    public void init(Context context, WebView webView) {
        Log.d("NavigatorApi", hashCode()+"__init() called with: context = [" + context + "], webView = [" + webView + "]");
        this.webView = webView;
        this.context = context;
    }

    @Override
    @JavascriptInterface
    public void navigate(Object msg) {
        navigate(msg, null);
    }

    @Override
    @JavascriptInterface
    public void navigate(Object msg, final CompletionHandler<String> handler) {
        //将需要处理路由的json参数转成java对象使用。
        final String json = msg.toString();
        FLog.json("Navigator", json);
        if (navigateInterceptor != null && navigateInterceptor.interceptor(msg, handler)) {
            if (handler != null) {
                handler.complete();
            }
            return;
        }
        if (json == null && handler != null) {
            handler.complete();
            return;
        }
        // The parsed fields are copied into finals so the posted runnable can read them on the
        // main thread.
        H5NavigatorParams h5CallParams = JSON.parseObject(json, H5NavigatorParams.class);
        final String route = h5CallParams.getRoute();
        final String extraJson = h5CallParams.getExtra();
        final H5NavigatorParams.Config config = h5CallParams.getConfig();
        final int requestCode = h5CallParams.getRequestCode();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String url = webView.getUrl();
                String originalUrl = webView.getOriginalUrl();
                FLog.json("url:"+url,"originalUrl:"+originalUrl);
                // Both H5 route names open the page at /BASE/H5PAGE and pass the route name as
                // h5PageType, along with extra and config. Any other route is used directly as an
                // ARouter path, and extra and config are added only when present.
                if ("H5PageInnerRoute".equals(route) || "H5PageOuterRoute".equals(route)) {
                    Postcard postcard = ARouter.getInstance().build("/BASE/H5PAGE")
                            .withString("h5PageType", route)
                            .withString("extra", extraJson)
                            .withSerializable("config", config);
                    // A positive requestCode with an Activity context starts the page for a
                    // result, which comes back through onActivityResult. Otherwise the page opens
                    // with no result.
                    if (requestCode>0 && context instanceof Activity){
                        postcard.navigation((Activity)context, requestCode);
                    }else {
                        postcard.navigation();
                    }
                } else {
                    Postcard postcard = ARouter.getInstance().build(route);
                    if (extraJson != null) {
                        postcard.withString("extra", extraJson);
                    }
                    if (config != null) {
                        postcard.withSerializable("config", config);
                    }
                    if (requestCode > 0 && context instanceof Activity) {
                        postcard.navigation((Activity) context, requestCode);
                    } else {
                        postcard.navigation();
                    }
                }
            }
        });
        // Completes right after posting, without waiting for the route to open.
        if (handler != null) {
            handler.complete();
        }
    }

    @Override
    @JavascriptInterface
    public void pop(Object msg) {
        pop(msg, null);
    }

    @Override
    @JavascriptInterface
    public void pop(Object msg, CompletionHandler<String> handler) {
        //退回几个页面
        int num = 0;
        // type -9 means no action (missing msg or unknown route), 0 means the root page, -1 means
        // going back N tracked pages, and 1 means going back in web history.
        int type = -9;
        if (msg != null) {
            H5PopParams h5PopParams = JSON.parseObject(msg.toString(), H5PopParams.class);
            if (h5PopParams != null) {
                String route = h5PopParams.getRoute();
                //返回到最开始页面，跳过H5页面直接到APP页面
                if ("ToRootPage".equals(route)) {
                    type = 0;
                    //退回到上一页
                } else if ("ToPreviousPage".equals(route)) {
                    type = -1;
                    num = h5PopParams.getNum();
                    //返回到网页上一页
                } else if ("WebViewGoBack".equals(route)) {
                    type = 1;
                }
            }
        }
        final int finalType = type;
        final int finalNum = num;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finalType == 1) {
                    // Goes back in web history when possible. Otherwise it finishes the hosting
                    // activity, if the context is one.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        activity.finish();
                    }
                } else if (finalType == 0) {
                    //返回到根页面
                    //找到最底部的任务栈，然后重启该页面，达到了清空其他页面回到主页的效果
                    ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Only the first five running tasks are checked. The first one whose base
                    // activity belongs to this package is used, and that base activity is started
                    // again with the extra pop=true.
                    List<ActivityManager.RunningTaskInfo> mList = mActivityManager.getRunningTasks(5);
                    ActivityManager.RunningTaskInfo nowBaseActInfo = null;
                    for (ActivityManager.RunningTaskInfo item : mList) {
                        if (context.getPackageName().equals(item.baseActivity.getPackageName())) {
                            //是同一包名下的任务栈，找到底部
                            nowBaseActInfo = item;
                            break;
                        }
                    }
                    if (nowBaseActInfo != null) {
                        //拿到该任务栈的底部Activty
                        ComponentName componentName = nowBaseActInfo.baseActivity;
                        String className = componentName.getClassName();
                        try {
                            //重启到该页面
                            Intent intent = new Intent(context, Class.forName(className));
                            //加个标志位，方便目标页面处理
                            intent.putExtra("pop",true);
                            context.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (finalType == -1) {
                    // 退回N个页面
                    Stack<Activity> actTask = getActTask();
                    int actSize = actTask.size();
                    // depth clamps num to the stack size and treats zero or less as 1. With 3
                    // tracked activities, num 5 closes 3, num 0 closes 1 and num 2 closes 2; an
                    // empty stack closes nothing.
                    int depth = finalNum >= actSize ? actSize : finalNum <= 0 ? 1 : finalNum;
                    for (int i = 0; i < depth; i++) {
                        // pop takes from the top of the WebActManager stack, so the most recently
                        // registered pages close first.
                        Activity activity = actTask.pop();
                        activity.finish();
                    }
                }
            }
        });
    }

    public BridgeInterceptor getNavigateInterceptor() {
        return navigateInterceptor;
    }

    public void setNavigateInterceptor(BridgeInterceptor navigateInterceptor) {
        this.navigateInterceptor = navigateInterceptor;
    }

    private Stack<Activity> getActTask() {
        return WebActManager.getInstance().getStackList();
    }

    @Override
    @JavascriptInterface
    public float getStatusBarHeight(Object msg) {
        // Returns what BarUtils computes for the stored context; msg is ignored.
        return BarUtils.getStatusBarHeight(context);
    }

    @Override
    @JavascriptInterface
    public void setTitle(Object msg,CompletionHandler<String> handler) {
        try {
            // optString gives an empty string for a missing title. The title therefore changes
            // only when a non-empty title arrives and the context is a WebViewActivity. The
            // handler completes either way, and on bad JSON it receives the exception message.
            String title = new JSONObject(msg.toString()).optString("title");
            if (!TextUtils.isEmpty(title) && context instanceof WebViewActivity){
                WebViewActivity activity = (WebViewActivity) context;
                activity.setTitleText(title);
            }
            handler.complete();
        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete(e.getMessage());
        }
    }

    @Override
    @JavascriptInterface
    public void setResultFinish(Object msg,CompletionHandler<String> handler){
        if (context instanceof Activity){
            try {
                // key and data default to empty strings and resultCode to RESULT_OK. data is
                // stored under key, and the activity finishes, so the opener's onActivityResult
                // receives it. For a non-Activity context or bad JSON, nothing happens and the
                // handler is not completed.
                JSONObject object = new JSONObject(msg.toString());
                String key = object.optString("key");
                String data = object.optString("data");
                int resultCode = object.optInt("resultCode",Activity.RESULT_OK);
                Activity activity = (Activity) context;
                //从H5界面创建的本地界面，会收到webView界面的返回值
                Intent intent = new Intent();
                intent.putExtra(key,data);
                activity.setResult(resultCode,intent);
                activity.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean title(String title) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JSONObject rootJson = new JSONObject();
        // Only an OK result with extras includes data, with each extra converted by JsonUtil.wrap
        // under its own key. In every other case only the two codes are sent; for example, a
        // cancelled page with requestCode 3 gives {"requestCode":3,"resultCode":0}.
        if (Activity.RESULT_OK == resultCode && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            Set<String> keys = bundle.keySet();
            JSONObject json = new JSONObject();
            try {
                for (String key : keys
                ) {
                    Object value = JsonUtil.wrap(bundle.get(key));
                    json.put(key, value);
                }
                rootJson.put("requestCode", requestCode);
                rootJson.put("resultCode", resultCode);
                rootJson.put("data", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                rootJson.put("requestCode", requestCode);
                rootJson.put("resultCode", resultCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        callHandler(rootJson.toString());
    }

    /**
     * Sends the JSON string as the only argument to the page-side App.pageResult handler. The cast
     * requires the WebView given to init to be a DWebView.
     */
    private void callHandler(String rootJson) {
        //这里的意思是，将返回值封装到handle中，再返回个给页面，由页面侧自动获取并解析处理。
        Log.d("NavigatorApi", "callHandler() called with: rootJson = [" + rootJson + "]");
        ((DWebView) webView).callHandler("App.pageResult", new Object[]{rootJson});
    }

}
