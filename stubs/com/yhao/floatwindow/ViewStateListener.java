// Stand-in for FloatWindow: state changes of a float window, written from the app's calls; not the
// vendor's code.
package com.yhao.floatwindow;

public interface ViewStateListener {

    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    /** 本替身贴边时不做动画，不会调用。 */
    void onMoveAnimStart();

    /** 本替身贴边时不做动画，不会调用。 */
    void onMoveAnimEnd();

    void onBackToDesktop();
}
