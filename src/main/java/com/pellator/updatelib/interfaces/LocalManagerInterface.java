/*
 * Declares local package handling: setup with a Context, reading package configurations, building
 * default or local ones from a Context, installing a package version with its outcome reported
 * through a callback, and looking up an index page.
 */
package com.pellator.updatelib.interfaces;

import android.content.Context;

import com.pellator.uplib.bean.PackageConfig;
import com.pellator.updatelib.bean.PackageConfigs;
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

    void installPackage(PackageInfo packageInfo, PackageConfig packageConfig, String version, OnPackageInstallCallback callback);

    String getIndexHtmlById(String packageName);
}
