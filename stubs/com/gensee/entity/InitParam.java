// Stand-in for the Gensee SDK: the parameters of a live/VOD session (passed in Intents), written from the app's calls; not the vendor's code.
package com.gensee.entity;

import com.gensee.common.ServiceType;

import java.io.Serializable;

public class InitParam implements Serializable {
    private String domain;
    private String number;
    /**
     * Unlike the SDK class, this stub has no getters for joinPwd, vodPwd and download, so they are
     * set but never read back.
     */
    private String joinPwd;
    private String vodPwd;
    private String nickName;
    private long userId;
    private ServiceType serviceType;
    private boolean download;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setJoinPwd(String joinPwd) {
        this.joinPwd = joinPwd;
    }

    public void setVodPwd(String vodPwd) {
        this.vodPwd = vodPwd;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public String getDomain() {
        return domain;
    }

    public String getNumber() {
        return number;
    }

    public String getNickName() {
        return nickName;
    }

    public long getUserId() {
        return userId;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }
}
