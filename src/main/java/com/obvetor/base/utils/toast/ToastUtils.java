/*
 * Shows toasts from strings or string resources through one shared Toast, so each message replaces
 * the current text rather than queueing a new toast.
 */
package com.obvetor.base.utils.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast mToast;

    private ToastUtils() {
        throw new AssertionError();
    }

    public static void showLongMsg(Context c,int resId) {
        show(c,c.getResources().getString(resId), Toast.LENGTH_LONG);
    }
    public static void showLongMsg(Context c,String s) {
        show(c,s, Toast.LENGTH_LONG);
    }
    public static void showShortMsg(Context c,int resId) {
        show(c,c.getResources().getString(resId), Toast.LENGTH_SHORT);
    }
    public static void showShortMsg(Context c,String s) {
        show(c,s, Toast.LENGTH_SHORT);
    }

    /**
     * Only the first call builds the Toast, keeping its context and duration; later calls just
     * swap the text.
     */
    private static void show(Context context, String s, int length) {
        if (mToast == null) {
            mToast = Toast.makeText(context, s, length);
        } else {
            mToast.setText(s);
        }
        mToast.show();
    }

}
