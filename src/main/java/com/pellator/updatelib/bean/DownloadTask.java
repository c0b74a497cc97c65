/*
 * Downloads a list of URIs one after another and reports them as one job. start wraps each URI in
 * a DownloadSubTask and queues it, and download takes the head of the queue and starts it. Each
 * success appends its path to finish and starts the next sub-task; once the queue is empty, every
 * listener gets onFinish with the extra and all paths. An error from any sub-task goes to every
 * listener's onError, and no further sub-task is started.
 */
package com.pellator.updatelib.bean;

import com.pellator.log.FLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 下载一个大任务，会把大任务分发成多个子任务
 */

public class DownloadTask<T> {
    public String taskId; //任务id
    public String taskName; //任务名字
    public T extra;  //附加信息
    public float progress; //总任务进度
    public List<String> uris; //下载地址列表
    /**
     * FIFO queue of sub-tasks not yet started; download removes one at a time, so its size is the
     * number still waiting.
     */
    private BlockingQueue<DownloadSubTask> subTasks = new LinkedBlockingQueue<>(); // 一个任务拆分成多个子任务
    private List<OnDownloadListener> onDownloadListeners = new ArrayList<>();
    /**
     * Paths of finished sub-tasks, which come in URI order because only one sub-task runs at a
     * time.
     */
    private List<String> finish = new ArrayList<>();

    public void addOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListeners.add(onDownloadListener);
    }

    public T getExtra() {
        return extra;
    }

    public float getProgress() {
        return progress;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public List<String> getUris() {
        return uris;
    }

    public void setExtra(T extra) {
        this.extra = extra;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setUris(List<String> uris) {
        this.uris = uris;
    }

    public void start() {

        List<String> uris = getUris();


        // With no URIs the task completes at once with an empty list, so listeners still receive
        // onFinish.
        if (uris == null || uris.size() == 0) {
            notifyFinish(finish);
            return;
        }


        for (String uri : uris) {
            DownloadSubTask downloadSubTask = new DownloadSubTask();
            downloadSubTask.setUri(uri);
            subTasks.offer(downloadSubTask);
        }

        download();
    }

    private void notifyError(Exception e) {
        for (OnDownloadListener onDownloadListener : onDownloadListeners) {
            onDownloadListener.onError(e);
        }
    }

    private void download() {
        DownloadSubTask downloadSubTask = subTasks.poll();
        downloadSubTask.setOnDownloadListener(new DownloadSubTask.OnDownloadListener() {
            @Override
            public void onError(Exception e) {
                notifyError(e);
            }

            @Override
            public void onFinish(String filePath) {
                finish.add(filePath);
                // Example with three URIs: start queues 3 and download takes one, leaving 2. The
                // first finish sees 2 and starts the next, leaving 1; the second sees 1 and starts
                // the last, leaving 0. The third sees 0 and notifies with all three paths.
                if (subTasks.size() == 0) {
                    notifyFinish(finish);
                } else {
                    download();
                }
            }

            @Override
            public void onProgress(float progress, long total) {
                FLog.d("下载进度：progress:"+progress+";total:"+total);
            }
        });
        downloadSubTask.start();
    }

    /**
     * Passes the task's own extra, not any sub-task's, to each listener in the order they were
     * added.
     */
    public void notifyFinish(List<String> finish) {
        for (OnDownloadListener onDownloadListener : onDownloadListeners) {
            onDownloadListener.onFinish(extra, finish);
        }
    }

    public interface OnDownloadListener<T> {

        // 多个文件全部下载完成
        void onFinish(T extra, List<String> finish);

        void onError(Exception e);
    }


}
