/*
 * Single-field holder for an uploaded file's address, null until set.
 */
package com.obvetor.library_base.common.bean;

/**
 * 上传文件的应答：文件地址。
 */
public class UploadFile {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
