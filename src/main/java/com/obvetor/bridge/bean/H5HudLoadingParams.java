/*
 * Parameter object for Hud.showLoading: the text and a timeout in seconds.
 */
package com.obvetor.bridge.bean;

/**
 * Hud.showLoading 的参数
 */
public class H5HudLoadingParams {

    private String text;
    /** 大于 0 时到时（秒）自动关闭 */
    private long duration;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getDuration() {
        // The default is 0, which per the field rule means no automatic close.
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
