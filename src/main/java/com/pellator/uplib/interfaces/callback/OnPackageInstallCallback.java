package com.pellator.uplib.interfaces.callback;

/**
 * description:安装回调方法
 */
public interface OnPackageInstallCallback {

    /**
     * Reports both the new and previous version along with the index path.
     */
    void onInstallSuccess(String packageName, String newVersion, String oldVersion, String indexPath);

    void onInstallFail(Exception e);
}
