package com.obvetor.base.utils.downtime;

/**
 * 倒计时回调
 */
public interface DownTimerListener {

    /**
     * @param millisUntilFinished 剩余毫秒
     */
    void onTick(long millisUntilFinished);

    void onFinish();
}
