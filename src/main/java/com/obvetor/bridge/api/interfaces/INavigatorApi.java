/*
 * Abstract base for the page's Navigator namespace. It covers navigate, pop, status bar height,
 * title and setResultFinish. It also has title(String), a hook the container calls when the page
 * title changes.
 */
package com.obvetor.bridge.api.interfaces;

import com.obvetor.bridge.api.BridgeApi;
import com.obvetor.dsbridge.CompletionHandler;

/**
 * Navigator：页面跳转、返回、标题与状态栏
 */
public abstract class INavigatorApi extends BridgeApi {

    public abstract void navigate(Object msg);

    public abstract void navigate(Object msg, CompletionHandler<String> handler);

    public abstract void pop(Object msg);

    public abstract void pop(Object msg, CompletionHandler<String> handler);

    /**
     * 状态栏高度（dp）
     */
    public abstract float getStatusBarHeight(Object msg);

    /**
     * Only the CompletionHandler form is declared for setTitle and setResultFinish.
     */
    public abstract void setTitle(Object msg, CompletionHandler<String> handler);

    public abstract void setResultFinish(Object msg, CompletionHandler<String> handler);

    /**
     * 页面标题更新时调用
     *
     * @return true 由接口自己处理，不再设置标题栏
     */
    public abstract boolean title(String title);
}
