/*
 * Abstract base for the page's Media namespace. openMedia has a plain form and a form with a
 * CompletionHandler.
 */
package com.obvetor.bridge.api.interfaces;

import com.obvetor.bridge.api.BridgeApi;
import com.obvetor.dsbridge.CompletionHandler;

/**
 * Media：图片浏览与视频播放
 */
public abstract class IMediaApi extends BridgeApi {

    public abstract void openMedia(Object msg);

    public abstract void openMedia(Object msg, CompletionHandler<String> handler);
}
