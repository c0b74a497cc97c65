// Stand-in for the Gensee SDK: a public chat message (live echo or VOD history), written from the app's calls; not the vendor's code.
package com.gensee.entity;

public class ChatMsg {
    private final String id;
    private final String sender;
    private final long senderId;
    private final String content;
    private final String richText;
    private long timeStamp;

    public ChatMsg(String id, String sender, long senderId, String content, String richText, long timeStamp) {
        this.id = id;
        this.sender = sender;
        this.senderId = senderId;
        this.content = content;
        this.richText = richText;
        this.timeStamp = timeStamp;
    }

    public String getId() {
        return id;
    }

    public String getSender() {
        return sender;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getContent() {
        return content;
    }

    public String getRichText() {
        return richText;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
