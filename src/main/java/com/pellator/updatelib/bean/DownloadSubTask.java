/*
 * Downloads one URI into the package manager's temporary directory through FHttp and passes
 * progress, errors and completion to a single listener. The target file name is derived from the
 * URI, and completion reports the saved file's absolute path. DownloadTask sets the URI and
 * listener and then calls start.
 */
package com.pellator.updatelib.bean;

import com.pellator.log.FLog;
import com.pellator.oklib.FHttp;
import com.pellator.oklib.callback.FileCallBack;
import com.pellator.updatelib.PackageManager;
import com.pellator.updatelib.utils.FileUtil;

import java.io.File;

import okhttp3.Call;

public class DownloadSubTask<T> {

    public String subTaskId; //子任务id
    public String subTaskName; //子任务名字
    public T extra;//  附加信息
    public float subProgress; //子任务进度
    public String uri; //下载地址
    /**
     * Only one listener is kept; setting another replaces the previous one, and while it is null
     * every callback is silently dropped.
     */
    private OnDownloadListener onDownloadListener;

    public T getExtra() {
        return extra;
    }

    public float getSubProgress() {
        return subProgress;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public String getSubTaskName() {
        return subTaskName;
    }

    public String getUri() {
        return uri;
    }

    public void setExtra(T extra) {
        this.extra = extra;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    public void setSubProgress(float subProgress) {
        this.subProgress = subProgress;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public void setSubTaskName(String subTaskName) {
        this.subTaskName = subTaskName;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * The URI must be set first, because both the request URL and the target file name come from
     * it; each call issues a new asynchronous request.
     */
    public void start() {
        String path = PackageManager.getInstance().getCPA_TMP_PATH();
        String fileName = FileUtil.getFileName(uri);

        FHttp.get().url(uri).builder().asyn(new FileCallBack(path, fileName) {
            @Override
            public void inProgress(float progress, long total) {
                if (onDownloadListener != null) {
                    onDownloadListener.onProgress(progress, total);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (onDownloadListener != null) {
                    onDownloadListener.onError(e);
                }
            }

            @Override
            public void onResponse(File response) {
                // The listener gets the absolute path rather than the File, so DownloadTask can
                // collect plain string paths.
                FLog.d("下载完成：" + response.getAbsolutePath());
                if (onDownloadListener != null) {
                    onDownloadListener.onFinish(response.getAbsolutePath());
                }
            }
        });
    }

    /**
     * Callbacks a sub-task delivers; onFinish carries the saved file path.
     */
    public interface OnDownloadListener {

        void onProgress(float progress, long total);

        void onFinish(String filePath);

        void onError(Exception e);
    }


}
