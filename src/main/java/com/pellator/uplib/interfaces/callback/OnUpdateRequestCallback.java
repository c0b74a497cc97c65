package com.pellator.uplib.interfaces.callback;

import com.pellator.uplib.bean.PackageInfo;

public interface OnUpdateRequestCallback {
    /**
     *<p> 检查到新版本
     * @param packageInfo 新版信息
     */
     void onNewVersion(PackageInfo packageInfo);

    /**
     *<p> 无版本更新
     */
     void onNotUpdate();

    /**
     * <p> 请求接口失败
     * @param code      接口失败编码
     * @param msg       提示语
     */
     void onFail(int code,String msg);

    /**
     *<p> 请求异常
     * @param e                 异常信息
     * @param msg               提示信息
     */
     void onError(Exception e,String msg);

    /**
     * <p> 文件下载进度
     * @param packageId      packageId(必须)
     * @param version 版本号
     * @param progress 下载进度
     * @param fileSize 文件大小
     */
     void onProgress(String packageId, String version, float progress, long fileSize);
}
