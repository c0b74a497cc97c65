/*
 * Event object with a target id, an int imType and a sender name.
 */
package com.obvetor.library_base.common.eventbus;

public class ImPushEvent {

    private String targetId;
    private int imType;
    private String fromUserName;




    public ImPushEvent(String targetId){
        this.targetId = targetId;
    }
    /**
     * This form leaves targetId and fromUserName null and imType 0, while the one-argument form
     * sets only targetId.
     */
    public ImPushEvent(){}
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
    public int getImType() {
        return imType;
    }

    public void setImType(int imType) {
        this.imType = imType;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }
}
