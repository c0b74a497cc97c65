/*
 * Static entry point for the host app. init stores the application context, turns on ARouter
 * logging and debug mode when asked, initialises ARouter and gives the image preview loader its
 * image loader. The other methods pass settings on to the BridgeApiManager singleton: the route
 * prefix, the user agent, custom bridge API namespaces and the title style. Two methods add
 * web-page activities to the WebActManager stack or remove them from it. Call init first, since
 * getContext returns null until it runs.
 */
package com.obvetor.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.previewlibrary.ZoomMediaLoader;
import com.obvetor.bridge.config.BridgeApiManager;
import com.obvetor.bridge.config.TitleConfig;
import com.obvetor.bridge.pictrue.TestImageLoader;
import com.obvetor.bridge.utils.WebActManager;

public class CodeBridge {

    private static Context context;

    public static void init(Application context, boolean isDeBug) {
        CodeBridge.context = context;
        //ARouter初始化
        if (isDeBug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(context);
        //图片查看控件初始化
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 这里设置H5页面对应的本地页面路由的开始部分。
     *
     * @param basicUrl 本地路由部分
     */
    public static void setBasicUrl(String basicUrl) {
        BridgeApiManager.getInstance().setNavigateBasicUrl(basicUrl);
    }

    /**
     * 设置网页使用的UA
     */
    public static void setWebUA(String webUA){
        BridgeApiManager.getInstance().setUa(webUA);
    }
    /**
     * 把自己写的Api加入支持列表中
     *
     */
    public static void putApi(String namespace, Class apiClass) {
        BridgeApiManager.getInstance().putApi(namespace, apiClass);
    }

    /**
     * 把自己写的Api从支持列表中中移除
     *
     */
    public static void removeApi(String namespace) {
        BridgeApiManager.getInstance().removeApi(namespace);
    }

    /**
     * 动态设置标题属性
     */
    public static void setTitleConfig(TitleConfig config) {
        BridgeApiManager.getInstance().setTitleConfig(config);
    }

    /**
     * 为了做网页之间页面跳转控制，
     * 每进入一个需要展示网页的地方，调用此接口添加
     */
    public static void webPageCreate(Activity activity) {
        // Pair each webPageCreate with a webPageDestroy for the same activity, because
        // NavigatorApi.pop closes pages by popping this stack.
        WebActManager.getInstance().addActivity(activity);
    }

    /**
     * 退出页面时调用此接口移除
     */
    public static void webPageDestroy(Activity activity) {
        WebActManager.getInstance().removeActivity(activity);
    }

}
