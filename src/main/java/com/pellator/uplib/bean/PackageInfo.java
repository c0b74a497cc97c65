/*
 * Plain data holder for one resource package reported by the update check: its app id, package id,
 * name, version, checksum, mark and download URI. PackageManager builds a download from the URI,
 * uses the package id and name as the task's id and name, and passes the whole object on for
 * install.
 */
package com.pellator.uplib.bean;

/**
 * 资源包信息
 */

public class PackageInfo {
    private String packageName;
    private String appId;
    private String version;
    private String md5;
    private String mark;
    private String packageId;
    private String uri; //下载地址

    public String getAppId() {
        return appId;
    }

    public String getMark() {
        return mark;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUri() {
        return uri;
    }

    public String getVersion() {
        return version;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }


    public void setMark(String mark) {
        this.mark = mark;
    }


    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "PackageInfo{" +
                "packageName='" + packageName + '\'' +
                ", appId='" + appId + '\'' +
                ", version='" + version + '\'' +
                ", md5='" + md5 + '\'' +
                ", mark='" + mark + '\'' +
                ", packageId='" + packageId + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }
}
