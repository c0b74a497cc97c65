/*
 * Tab contract: switch between selected and unselected states, and start or end an animation.
 */
package com.obvetor.library_base.common.widget.navbarlib;

public interface IFtTab {
    void unselected();//未选中的状态

    void selected();//选中的状态

    void anim();//动画

    void endanim();
}
