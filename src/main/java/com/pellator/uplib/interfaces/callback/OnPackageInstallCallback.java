package com.pellator.uplib.interfaces.callback;

/**
 * description:安装回调方法
 */
public interface OnPackageInstallCallback {

    /**
     * Reports the app id and secret with the previous and the new package id.
     */
    void onInstallSuccess(String appId, String secret, String oldPackageId, String newPackageId);

    void onInstallFail(Exception e);
}
