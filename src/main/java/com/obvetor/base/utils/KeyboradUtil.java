/*
 * Hides the soft keyboard for the window that holds the given view.
 */
package com.obvetor.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法键盘
 */
public class KeyboradUtil {

    private KeyboradUtil() {
    }

    public static void HideKeyboard(View v) {
        // The view's own context supplies the input method service, so no Context parameter is
        // needed.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
