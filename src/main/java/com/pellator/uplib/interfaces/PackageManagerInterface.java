/*
 * Public contract: set up with a Context, check for updates with the result going to a callback,
 * and look up a package's path by its identifier.
 */
package com.pellator.uplib.interfaces;

import android.content.Context;

import com.pellator.uplib.interfaces.callback.OnCheckUpdateCallback;

/**
 * description:公共接口
 */
public interface PackageManagerInterface {

    void setup(Context context);

    void checkUpdate(OnCheckUpdateCallback onCheckUpdateCallback);

    String getPackPath(String identifier);
}
