/*
 * Contract for calls to the update service: a package update request whose answer goes to a
 * callback, and a log call that returns nothing.
 */
package com.pellator.uplib.interfaces;

import com.pellator.uplib.interfaces.callback.OnUpdateRequestCallback;

/**
 * description:接口请求管理
 */
public interface ApiManagerInterface {

    void updatePackage(String appId, String secret, String packageId, String appVersion, OnUpdateRequestCallback callback);

    void pullLog(String appId, String secret, String oldPackageId, String newPackageId, String uid);
}
