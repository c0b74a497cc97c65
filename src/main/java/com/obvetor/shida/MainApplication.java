/*
 * Application startup in a fixed order. First it sets a per-process WebView data directory, then
 * stores the build environment in preferences under "sp_channel". After that it runs the base
 * class setup, and last it initialises the Gensee live SDK configuration.
 */
package com.obvetor.shida;

import android.os.Build;
import android.webkit.WebView;

import com.gensee.fastsdk.GenseeLive;
import com.obvetor.base.sp.Sp;
import com.obvetor.library_base.BaseApplication;

public class MainApplication extends BaseApplication {
    @Override
    public void onCreate() {
        // Runs before super.onCreate because the WebView data directory suffix must be set before
        // any WebView is created in this process.
        initWebView();
        String channel = BuildConfig.ENVIRONMENT;
        Sp.putString(this, "sp_channel", channel);
        super.onCreate();
        GenseeLive.initConfiguration(getApplicationContext());
    }

    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            // Using the process name as the suffix gives each process its own WebView data
            // directory, which Android P and later require when several processes use WebView.
            WebView.setDataDirectorySuffix(processName);
        }
    }
}
