// Stand-in for Tencent TUIKit: a message as the UI shows it, written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfo {
    private final String id;
    private final String fromUser;
    private final Object extra;

    public MessageInfo(String id, String fromUser, Object extra) {
        this.id = id;
        this.fromUser = fromUser;
        this.extra = extra;
    }

    public String getId() {
        return id;
    }

    public String getFromUser() {
        return fromUser;
    }

    /** The text shown for the message. */
    public Object getExtra() {
        return extra;
    }
}
