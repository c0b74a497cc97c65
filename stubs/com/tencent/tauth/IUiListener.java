// Stand-in for the QQ open SDK: result listener of a share, written from the app's calls; not the vendor's code.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
