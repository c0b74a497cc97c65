/*
 * Parameter object for Share.share. It holds the target platform, the content type, and the text
 * fields and addresses to share. All fields are plain values with getters and setters.
 */
package com.obvetor.bridge.bean;

/**
 * Share.share 的参数
 */
public class H5ShareParams {

    /** 1 微信，2 朋友圈，3 微信收藏，4 QQ，5 QQ空间，6 微博 */
    private int platform;
    /** 1 文本，2 图片，3 网页 */
    private int shareType;
    private String shareTitle;
    private String shareThumbnail;
    /** 文本、图片地址或网页地址 */
    private String shareContent;
    private String shareDesc;

    public int getPlatform() {
        // Platform and content type are plain int codes. Nothing here checks them, and the default
        // 0 matches none of the listed values.
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareThumbnail() {
        return shareThumbnail;
    }

    public void setShareThumbnail(String shareThumbnail) {
        this.shareThumbnail = shareThumbnail;
    }

    public String getShareContent() {
        // How this string is read depends on shareType: as text, an image address or a web
        // address.
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }
}
