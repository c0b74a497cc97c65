// Stand-in for the Tencent IM SDK (legacy TIM API): SDK configuration holding the SDKAppID, written from the app's calls; not the vendor's code.
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }
}
