/*
 * Declares a download queue manager: tasks are added, queried by id for status or activity, and
 * listeners are registered. The queues and listener list are interface fields, so they are
 * implicitly public static final and shared by every implementation.
 */
package com.pellator.uplib.interfaces;

import com.pellator.uplib.bean.DownloadTask;
import com.pellator.uplib.interfaces.callback.OnDownloadManagerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * description:下载队列管理类
 */
public interface DownloadManagerInterface {

    //正在运行的
    BlockingQueue<DownloadTask> runningQueue = new LinkedBlockingQueue<>();

    //排队等待运行的
    BlockingQueue<DownloadTask> waitingQueue = new LinkedBlockingQueue<>();

    List<OnDownloadManagerListener> listeners = new ArrayList<>();

    void addTask(DownloadTask task);

    int getTaskStatus(String taskId);

    void addListener(OnDownloadManagerListener listener);

    boolean isDownloading(String taskId);
}
