/*
 * Runs download tasks one after another. addTask puts a task into the waiting queue unless its id
 * is already running or waiting. It starts work only when nothing is running. start moves one task
 * from waiting to running and attaches a listener. On finish or error, that listener removes the
 * task and calls start again, so each completion pulls the next task. When nothing is left
 * waiting, all registered listeners receive onFinish.
 */
package com.pellator.uplib.manager;

import com.pellator.loglib.FLog;
import com.pellator.uplib.bean.DownloadTask;
import com.pellator.uplib.interfaces.DownloadManagerInterface;
import com.pellator.uplib.interfaces.callback.OnDownloadManagerListener;

import java.util.List;

public class DownloadManager implements DownloadManagerInterface {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile DownloadManager instance;

    private DownloadManager(){}
    public static DownloadManager getInstance(){
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     *  判断该taskId是否正在下载或等待下载
     */
    @Override
    public boolean isDownloading(String taskId){

        // Running tasks are searched before waiting ones, with exact taskId equality.
        for (DownloadTask task : runningQueue) {
            if(task.getTaskId().equals(taskId)){
                return true;
            }
        }
        for (DownloadTask task : waitingQueue) {
            if(task.getTaskId().equals(taskId)){
                return true;
            }
        }
        return false;
    }
    /**
     * Returns 1 if running, 2 if waiting and 0 otherwise; running wins when an id appears in both.
     */
    @Override
    public int getTaskStatus(String taskId) {

        for (DownloadTask task : runningQueue) {
            if(task.getTaskId().equals(taskId)){
                return 1;
            }
        }
        for (DownloadTask task : waitingQueue) {
            if(task.getTaskId().equals(taskId)){
                return 2;
            }
        }
        return 0;
    }

    /**
     *<p> 添加到队列
     *@param task 任务
     */
    @Override
    public void addTask(DownloadTask task){
        // A duplicate taskId is not queued again, but checkAndStart still runs, which can start a
        // queued task if nothing is running.
        if(!isDownloading(task.getTaskId())){
            try {
                waitingQueue.put(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else{
            FLog.i(task.getTaskId()+"：任务正在进行中....");
        }
        checkAndStart();
    }

    private void notifySingleFinish(String taskId){
        for (OnDownloadManagerListener listener : listeners) {
            listener.onSingleFinish(taskId);
        }
    }
    private void notifyFinish(){
        for (OnDownloadManagerListener listener : listeners) {
            listener.onFinish();
        }
    }
    @Override
    public void addListener(OnDownloadManagerListener listener){
        listeners.add(listener);
    }

    /**
     *<p> 检查有无运行任务
     */
    private void checkAndStart() {
        // If a task is running, the new task waits until that task's finish or error handler calls
        // start.
        if(0 == runningQueue.size()){
            start();
        }
    }

    /**
     *<p> 开始从队列中取任务
     */
    private void start() {
        if(waitingQueue.size()>0){
            // poll may still return null if another thread emptied the queue after the size check.
            final DownloadTask task = waitingQueue.poll();
            if(null != task){
                // The task enters the running queue before it starts, so isDownloading and
                // getTaskStatus see it while it downloads.
                runningQueue.offer(task);
                task.addOnDownloadListener(new DownloadTask.OnDownloadListener() {
                    @Override
                    public void onFinish(Object tag, List filePath) {
                        // The task is removed before start runs again, so the finished task no
                        // longer counts as running.
                        runningQueue.remove(task);
                        notifySingleFinish(task.getTaskId());
                        start();
                    }

                    @Override
                    public void onProgress(Object tag, float progress, long total) {

                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors do not notify listeners, but the next waiting task is still
                        // started.
                        runningQueue.remove(task);
                        start();
                    }

                });
                task.start();
            }
        }else{
            // This branch runs when the last task ends and when start finds nothing waiting, so
            // onFinish can fire more than once.
            FLog.dJson("下载器已无任务");
            notifyFinish();
        }
    }
}
