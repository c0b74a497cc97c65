package com.pellator.uplib.interfaces.callback;

public interface OnCheckUpdateCallback {
    /**
     *<p> 检查到新版本
     * @param identifier        包的标识
     * @param packageName       新版包名
     * @param packageId         新版packageId
     * @param version           新版版本号
     */
     void onNewVersion(String identifier,String packageName, String packageId, String version);

    /**
     *<p> 无版本更新
     * @param identifier       包的标识
     * @param packageId        当前packageId
     */
     void onNotUpdate(String identifier,String packageId);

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
     * @param appId          appId
     * @param version 版本号
     * @param progress 下载进度
     * @param fileSize 文件大小
     */
     void onProgress(String appId, String version, float progress, long fileSize);

    /**
     * <p> 文件下载完成
     */
     void onDownloadFinish();

    /**
     * <p> 安装成功
     */
     void onUpdateSuccess();
}
