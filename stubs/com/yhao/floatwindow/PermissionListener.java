// Stand-in for FloatWindow: tells whether the overlay permission let the window be built, written
// from the app's calls; not the vendor's code.
package com.yhao.floatwindow;

public interface PermissionListener {

    void onSuccess();

    void onFail();
}
