/*
 * Event holding one int, visiable, set on construction, with no range of values checked.
 */
package com.obvetor.library_base.common.eventbus;

public class TabBarEvent {


    private int visiable;

    public TabBarEvent(int visiable) { this.visiable = visiable; }

    public int getVisiable() {
        return visiable;
    }

    public void setVisiable(int visiable) {
        this.visiable = visiable;
    }
}
