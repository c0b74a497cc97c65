package com.pellator.uplib.interfaces.callback;

public interface OnDownloadManagerListener {
    /**
     * Receives one path per call; onFinish carries no data.
     */
    void onSingleFinish(String path);

    void onFinish();
}
