/*
 * Public entry: Context setup, index-page lookup by package name and an update check.
 */
package com.pellator.updatelib.interfaces;

import android.content.Context;

/**
 * description:公共接口
 */
public interface PackageManagerInterface {

    void setup(Context context);

    String getIndexHtmlById(String packageName);

    void checkUpdate();
}
