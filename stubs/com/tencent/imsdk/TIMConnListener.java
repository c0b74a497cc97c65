// Stand-in for the Tencent IM SDK (legacy TIM API): connection state listener, written from the app's calls; not the vendor's code.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
