/*
 * Play request holder with two int selectors and four String ids. The class only stores values, so
 * the rules for type and vodType are applied wherever they are read.
 */
package com.obvetor.library_base.common.bean;

/**
 * H5 调用 Operate.startMediaPlay 传来的播放信息：type 1 直播，2 回放；vodType 1 带文档的点播。
 */
public class MediaPlayInfo {
    /**
     * Defaults to 0 when unset, matching neither 1 nor 2.
     */
    private int type;
    /**
     * Defaults to 0 when unset, which is not the document case 1.
     */
    private int vodType;
    private String roomId;
    private String joinPwd;
    private String sectionId;
    private String sectionName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVodType() {
        return vodType;
    }

    public void setVodType(int vodType) {
        this.vodType = vodType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getJoinPwd() {
        return joinPwd;
    }

    public void setJoinPwd(String joinPwd) {
        this.joinPwd = joinPwd;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
