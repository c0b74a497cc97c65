/*
 * Holds a version number and a package path; versionNo is an int, so an unset value reads as 0.
 */
package com.obvetor.library_base.common.bean;

/**
 * App 新版本：版本号和安装包地址。
 */
public class CheckPackageResponse {
    private int versionNo;
    private String path;

    public int getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
