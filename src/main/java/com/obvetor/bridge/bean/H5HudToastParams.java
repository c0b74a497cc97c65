/*
 * Parameter object for Hud.show: the text and a display time in seconds.
 */
package com.obvetor.bridge.bean;

/**
 * Hud.show 的参数
 */
public class H5HudToastParams {

    private String text;
    /** 显示时长（秒），小于 2 为短提示 */
    private int after;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getAfter() {
        // The default is 0, which per the field rule gives a short prompt.
        return after;
    }

    public void setAfter(int after) {
        this.after = after;
    }
}
