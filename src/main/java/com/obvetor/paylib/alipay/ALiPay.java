/*
 * Runs Alipay's blocking payV2 call on a new thread, then posts the outcome back to the main
 * thread. There the resultStatus value picks the callback: "9000" calls paySuccess, "6001" calls
 * payCancel, and any other value, including a missing one, calls payFail. Each callback receives
 * the full result map along with PAY_ALIPAY.
 */
package com.obvetor.paylib.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.obvetor.paylib.PayConstant;
import com.obvetor.paylib.PayConstant.PayType;
import com.obvetor.paylib.api.PayCallback;

import java.util.Map;

public class ALiPay {
    /**
     * Bound to the main looper so the callback runs on the UI thread even though the payment runs
     * on a worker thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public void pay(final Activity context, final String orderInfo
            , final PayCallback callback) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                // payV2 blocks until the payment flow returns, which is why it runs on its own
                // thread rather than the caller's.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.d(PayConstant.TAG, "支付宝支付同步响应：" + result.toString());
                final String resultStatus = result.get("resultStatus");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // TextUtils.equals accepts null, so a result without resultStatus fails
                        // both checks and ends in payFail.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            callback.paySuccess(PayType.PAY_ALIPAY, result);
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            callback.payCancel(PayType.PAY_ALIPAY, result);
                        } else {
                            callback.payFail(PayType.PAY_ALIPAY, result);
                        }
                    }
                });
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
