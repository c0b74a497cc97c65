/*
 * Runs the shared Utils initialisation with this application when the process starts.
 */
package com.obvetor.base.app;

import android.app.Application;

import com.obvetor.base.utils.Utils;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
