/*
 * Reports a package download's success or failure, passing the package either way.
 */
package com.pellator.updatelib.interfaces.callback;

import com.pellator.uplib.bean.PackageInfo;

public interface OnDownloadCallback {

    void onSuccess(PackageInfo packageInfo);

    void onFail(PackageInfo packageInfo);
}
