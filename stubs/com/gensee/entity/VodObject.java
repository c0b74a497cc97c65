// Stand-in for the Gensee SDK: the details of a recording, written from the app's calls; not the vendor's code.
package com.gensee.entity;

public class VodObject {
    private final long startTime;

    public VodObject(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
