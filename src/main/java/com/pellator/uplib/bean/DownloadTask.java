/*
 * Downloads several URIs one after another, wrapping each in a DownloadSubTask and collecting the
 * saved file paths. start queues the subtasks and begins the first; each finish starts the next
 * until the queue is empty. Then every registered listener gets the full path list, with extra as
 * its tag. Listeners should be added before start, since an empty uri list finishes at once.
 */
package com.pellator.uplib.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 一个完整的下载包括所有的配置 有可能包括多个uri
 */
public class DownloadTask<T> {
    /**
     * 外部扩展信息
     */
    public T extra;
    /**
     * 任务ID
     */
    public String taskId;
    /**
     * 任务名称
     */
    public String taskName;
    /**
     * 任务进度
     */
    public float progress;
    /**
     * 任务URI列表
     */
    public List<String> uris;
    /**
     * 子任务列表
     */
    private BlockingQueue<DownloadSubTask> subTasks = new LinkedBlockingQueue<>();

    /**
     * Absolute paths of completed files in download order, handed to the listeners on finish.
     */
    private List<String> finish = new ArrayList<>();


    public T getExtra() {
        return extra;
    }

    public void setExtra(T extra) {
        this.extra = extra;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public List<String> getUris() {
        return uris;
    }

    public void setUris(List<String> uris) {
        this.uris = uris;
    }

    public void start() {
        List<String> uris = getUris();
        // With null or no URIs the task completes at once, reporting the still empty finish list.
        if (uris == null || uris.size() == 0) {
            notifyFinish(finish);
            return;
        }
        for (String uri : uris) {
            DownloadSubTask subTask = new DownloadSubTask();
            subTask.setUri(uri);
            subTasks.offer(subTask);
        }
        download();
    }

    /**
     * Takes the head of the queue and is only called while the queue holds at least one subtask.
     * Example: uris a and b give finish [pathA] after the first download, then b starts; after b
     * the queue is empty and the listeners get [pathA, pathB].
     */
    private void download() {
        DownloadSubTask downloadSubTask = subTasks.poll();
        downloadSubTask.setOnDownloadListener(new DownloadSubTask.OnDownloadListener() {
            @Override
            public void onFinish(String filePath) {
                finish.add(filePath);
                if (subTasks.size() == 0) {
                    notifyFinish(finish);
                } else {
                    download();
                }
            }

            @Override
            public void onProgress(float progress, long total) {
                // Progress belongs to the current subtask alone and is not scaled across the whole
                // list of URIs.
                notifyProgress(progress, total);
            }

            @Override
            public void onError(Exception e) {
                // After an error download is not called again, so the remaining queued subtasks
                // never start.
                notifyError(e);
            }
        });
        downloadSubTask.start();
    }

    public void notifyFinish(List<String> filePath) {
        for (OnDownloadListener onDownloadListener : onDownloadListeners) {
            onDownloadListener.onFinish(extra, filePath);
        }
    }

    public void notifyProgress(float progress, long total) {
        for (OnDownloadListener onDownloadListener : onDownloadListeners) {
            onDownloadListener.onProgress(extra, progress, total);
        }
    }

    private void notifyError(Exception e) {
        for (OnDownloadListener onDownloadListener : onDownloadListeners) {
            onDownloadListener.onError(e);
        }
    }
    private List<OnDownloadListener> onDownloadListeners = new ArrayList<>();

    public void addOnDownloadListener(OnDownloadListener onDownloadListener) {
        onDownloadListeners.add(onDownloadListener);
    }

    public interface OnDownloadListener<T> {
        void onProgress(T tag, float progress, long total);

        void onFinish(T tag, List<String> filePath);

        void onError(Exception e);
    }


}
