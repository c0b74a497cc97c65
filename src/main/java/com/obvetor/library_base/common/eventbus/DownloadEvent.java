/*
 * Event object carrying a vodId, an int position, a callback string, a file path and an int error
 * code, all readable and changeable after creation.
 */
package com.obvetor.library_base.common.eventbus;

public class DownloadEvent {


    private  String vodId;
    private int position;

    private String callback;

    private String path;
    private int errorCode;


    /**
     * Leaves the strings null and both position and errorCode at 0.
     */
    public DownloadEvent(){}

    /**
     * Sets every field except errorCode, which stays 0 until setErrorCode is called.
     */
    public DownloadEvent(String vodId, int position, String callback, String path) {
        this.vodId = vodId;
        this.position = position;
        this.callback= callback;
        this.path = path;
    }


    public String getVodId() {
        return vodId;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
