/*
 * Abstract base for the page's Share namespace. share has a plain form and a form with a
 * CompletionHandler.
 */
package com.obvetor.bridge.api.interfaces;

import com.obvetor.bridge.api.BridgeApi;
import com.obvetor.dsbridge.CompletionHandler;

/**
 * Share：分享
 */
public abstract class IShareApi extends BridgeApi {

    public abstract void share(Object msg);

    public abstract void share(Object msg, CompletionHandler<String> handler);
}
