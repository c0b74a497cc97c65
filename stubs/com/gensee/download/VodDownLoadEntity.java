// Stand-in for the Gensee SDK: one queued or running VOD download, written from the app's calls; not the vendor's code.
package com.gensee.download;

public class VodDownLoadEntity {
    private final String downLoadId;

    public VodDownLoadEntity(String downLoadId) {
        this.downLoadId = downLoadId;
    }

    public String getDownLoadId() {
        return downLoadId;
    }
}
