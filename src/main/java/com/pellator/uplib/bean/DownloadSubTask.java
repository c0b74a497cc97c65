/*
 * Downloads one URI into the library's temporary directory with an asynchronous GET, and forwards
 * progress, completion or failure to a single listener. Callers set the uri and the listener, then
 * call start; DownloadTask uses one instance per URI. The other fields are plain data that the
 * class only stores.
 */
package com.pellator.uplib.bean;

import com.pellator.loglib.FLog;
import com.pellator.netlib.FHttp;
import com.pellator.netlib.callback.FileCallBack;
import com.pellator.uplib.manager.PackageManager;
import com.pellator.uplib.utils.FileUtil;

import java.io.File;

import okhttp3.Call;

/**
 * 下载子任务 该子任务主要是处理一个URI
 */
public class DownloadSubTask<T> {
    /**
     * 外部扩展内容，如果需要可以外部自行设定
     */
    public T extra;
    /**
     * 子任务ID
     */
    public String subTaskId;
    /**
     * 子任务名称
     */
    public String subTaskName;
    /**
     * 子任务进度
     */
    public float subProgress;
    /**
     * 子任务URI
     */
    public String uri;


    public T getExtra() {
        return extra;
    }

    public void setExtra(T extra) {
        this.extra = extra;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public String getSubTaskName() {
        return subTaskName;
    }

    public void setSubTaskName(String subTaskName) {
        this.subTaskName = subTaskName;
    }

    public float getSubProgress() {
        return subProgress;
    }

    public void setSubProgress(float subProgress) {
        this.subProgress = subProgress;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * 开始下载
     */
    public void start() {
        // The file name is derived from the uri by FileUtil, and the directory is the library's
        // temporary path from PackageManager.
        final String tmpPath = PackageManager.getInstance().getCPA_TMP_PATH();
        final String fileName = FileUtil.getFileName(uri);
        FHttp.get()
                .url(uri)
                .builder()
                .asyn(new FileCallBack(tmpPath, fileName) {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The listener is read when each callback fires, so one set after start
                        // still receives later events; with none set, results are dropped.
                        if (onDownloadListener != null) {
                            onDownloadListener.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(File response) {
                        // Reports the saved file's absolute path, which DownloadTask collects into
                        // its finished list.
                        FLog.d("下载完成：" + response.getAbsolutePath());
                        if (onDownloadListener != null) {
                            onDownloadListener.onFinish(response.getAbsolutePath());
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total) {
                        // progress and total are passed on unchanged from FileCallBack.
                        if (onDownloadListener != null) {
                            onDownloadListener.onProgress(progress, total);
                        }
                    }
                });
    }

    private OnDownloadListener onDownloadListener;

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    /**
     * Receiver for one subtask's events; only one is held, and setting another replaces it.
     */
    public interface OnDownloadListener {
        void onProgress(float progress, long total);

        void onFinish(String filePath);

        void onError(Exception e);
    }

}
