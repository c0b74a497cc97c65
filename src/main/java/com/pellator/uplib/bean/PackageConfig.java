/*
 * Holds six string settings for one package as a plain mutable bean: each field starts null,
 * setters store any value without checks, and getters return it unchanged.
 */
package com.pellator.uplib.bean;

/**
 * Settings for one package from local configuration; appId, secret and packageId are sent with
 * each update check.
 */
public class PackageConfig {

    /**
     * The fields are independent; nothing keeps packageId, oldPackageId and identifier consistent
     * with one another.
     */
    private String appId;
    private String secret;
    private String oldPackageId;
    private String packageId;  //包的标识
    private String identifier;
    private String version;


    public String getAppId() {
        return appId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getOldPackageId() {
        return oldPackageId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getSecret() {
        return secret;
    }

    public String getVersion() {
        return version;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setOldPackageId(String oldPackageId) {
        this.oldPackageId = oldPackageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Version is kept as a raw string, so no format or ordering is enforced here.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
