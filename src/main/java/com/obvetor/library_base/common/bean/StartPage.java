/*
 * Holds two URL strings for the splash ad; either may be null, and nothing here checks that they
 * are valid links.
 */
package com.obvetor.library_base.common.bean;

/**
 * 启动页广告：图片地址和点击链接。
 */
public class StartPage {
    private String pictureUrl;
    private String linkUrl;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
