/*
 * Abstract base for the page's Hud namespace. Each operation, such as show, showLoading,
 * hideLoading and hide, has a plain form and a form with a CompletionHandler, which a subclass
 * must implement.
 */
package com.obvetor.bridge.api.interfaces;

import com.obvetor.bridge.api.BridgeApi;
import com.obvetor.dsbridge.CompletionHandler;

/**
 * Hud：提示文字与加载框
 */
public abstract class IHudApi extends BridgeApi {

    public abstract void show(Object msg);

    /**
     * In the handler form, the subclass answers the page through the handler, not through a return
     * value.
     */
    public abstract void show(Object msg, CompletionHandler<String> handler);

    public abstract void showLoading(Object msg);

    public abstract void showLoading(Object msg, CompletionHandler<String> handler);

    public abstract void hideLoading(Object msg);

    public abstract void hideLoading(Object msg, CompletionHandler<String> handler);

    public abstract void hide(Object msg);

    public abstract void hide(Object msg, CompletionHandler<String> handler);
}
