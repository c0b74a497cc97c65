// Stand-in for the Gensee SDK: a system broadcast message, written from the app's calls; not the vendor's code.
package com.gensee.entity;

public class BroadCastMsg {
    private final String content;
    private final long time;

    public BroadCastMsg(String content, long time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
