// Stand-in for the Tencent IM SDK (legacy TIM API): callback of an operation without a value, written from the app's calls; not the vendor's code.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
