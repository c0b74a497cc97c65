// Stand-in for the Tencent IM SDK (legacy TIM API): user state listener (kicked off, signature expired), written from the app's calls; not the vendor's code.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
