// Stand-in for the Tencent IM SDK (legacy TIM API): a text message between two users, written from the
// app's calls; not the vendor's code.
package com.tencent.imsdk;

import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong SEQ = new AtomicLong();

    private final String msgId = "msg-" + SEQ.incrementAndGet();
    private final long timestamp = System.currentTimeMillis() / 1000;
    private final String text;
    String sender;
    String receiver;
    boolean read;

    public TIMMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** The conversation this message belongs to, seen from the logged-in user. */
    public TIMConversation getConversation() {
        String peer = peerOf(TIMManager.getInstance().getLoginUser());
        return new TIMConversation(TIMConversationType.C2C, peer != null ? peer : sender);
    }

    /** The other party when user is one of the two, else null. */
    String peerOf(String user) {
        if (user == null) {
            return null;
        }
        if (user.equals(sender)) {
            return receiver;
        }
        return user.equals(receiver) ? sender : null;
    }
}
