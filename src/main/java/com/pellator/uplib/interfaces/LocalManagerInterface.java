/*
 * Contract for package handling on the device. It loads package configurations from their sources,
 * installs a package from a given path and reports the outcome to a callback, and resolves where
 * installed packages and temporary downloads live.
 */
package com.pellator.uplib.interfaces;

import android.content.Context;

import com.pellator.uplib.bean.PackageConfig;
import com.pellator.uplib.bean.PackageConfigs;
import com.pellator.uplib.bean.PackageInfo;
import com.pellator.uplib.interfaces.callback.OnPackageInstallCallback;

/**
 * description:本地管理类
 */
public interface LocalManagerInterface {

    void setup(Context context);

    PackageConfigs getPackageConfigs();

    PackageConfigs defaultConfig(Context context);

    PackageConfigs localConfig(Context context);

    void installPackage(PackageInfo packageInfo, PackageConfig installConfig, String path, OnPackageInstallCallback callback);

    String getPackPath(String identifier);

    String getTmpPackagePath();
}
