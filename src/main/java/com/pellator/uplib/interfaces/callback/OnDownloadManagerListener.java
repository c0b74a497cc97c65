package com.pellator.uplib.interfaces.callback;

public interface OnDownloadManagerListener {
    /**
     * Receives one task id per call; onFinish carries no data.
     */
    void onSingleFinish(String taskId);

    void onFinish();
}
