/*
 * Declares two server calls: an update check answered through OnCheckUpdateCallback, and a log
 * upload with no result or callback.
 */
package com.pellator.updatelib.interfaces;

import com.pellator.updatelib.interfaces.callback.OnCheckUpdateCallback;

/**
 * description:接口请求管理
 */
public interface ApiManagerInterface {

    void updatePackage(String appId, String packageName, String version, OnCheckUpdateCallback callback);

    void pullLog(String appId, String packageName, String version, String logName, String logContent);
}
