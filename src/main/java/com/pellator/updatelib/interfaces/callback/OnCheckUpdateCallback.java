/*
 * Update-check outcomes: new version, no update, failure code with message, or an exception.
 */
package com.pellator.updatelib.interfaces.callback;

import com.pellator.uplib.bean.PackageInfo;

/**
 * description:检测更新的回调
 */
public interface OnCheckUpdateCallback {

    void onNewVersion(PackageInfo packageInfo);

    void onNotUpdate();

    void onFail(int code, String msg);

    void onError(Exception e, String errorInfo);
}
