// Stand-in for Tencent TUIKit: the configs handed to TUIKit.init, written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.imsdk.TIMSdkConfig;

public class TUIKitConfigs {
    private TIMSdkConfig sdkConfig;
    private CustomFaceConfig customFaceConfig;
    private GeneralConfig generalConfig;

    public void setSdkConfig(TIMSdkConfig config) {
        sdkConfig = config;
    }

    public void setCustomFaceConfig(CustomFaceConfig config) {
        customFaceConfig = config;
    }

    public void setGeneralConfig(GeneralConfig config) {
        generalConfig = config;
    }
}
