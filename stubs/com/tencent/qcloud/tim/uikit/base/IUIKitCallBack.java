// Stand-in for Tencent TUIKit: result of a TUIKit call, written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
