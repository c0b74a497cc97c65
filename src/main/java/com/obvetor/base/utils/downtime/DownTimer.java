/*
 * Wraps Android's CountDownTimer and forwards its ticks and its finish to a DownTimerListener. It
 * holds at most one running timer: startDown cancels the old one before creating a new one, and
 * cancel stops it and clears the reference.
 */
package com.obvetor.base.utils.downtime;

import android.os.CountDownTimer;

/**
 * 倒计时（如获取验证码按钮）：startDown 开始，每 countDownInterval 毫秒回调 onTick，结束回调 onFinish。
 * 再次 startDown 会先取消上一次。
 */
public class DownTimer {

    private CountDownTimer mTimer;
    private DownTimerListener mListener;

    public void setListener(DownTimerListener listener) {
        mListener = listener;
    }

    public void startDown(long millisInFuture, long countDownInterval) {
        // Without this, an earlier timer would keep ticking alongside the new one.
        cancel();
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener is read on each callback, so it can be swapped or cleared while the
                // timer runs.
                if (mListener != null) {
                    mListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            // Clearing the reference makes a second cancel, or a cancel before any start, do
            // nothing.
            mTimer = null;
        }
    }
}
