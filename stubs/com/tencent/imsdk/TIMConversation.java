// Stand-in for the Tencent IM SDK (legacy TIM API): a one-to-one conversation of the logged-in user,
// a view over the in-memory message store, written from the app's calls; not the vendor's code.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends (keeps) a message from the logged-in user to the peer. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final String self = TIMManager.getInstance().getLoginUser();
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (self == null) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                msg.sender = self;
                msg.receiver = peer;
                msg.read = true;
                TIMManager.getInstance().save(msg);
                callBack.onSuccess(msg);
            }
        });
    }

    /** This conversation's messages, oldest first. */
    public List<TIMMessage> getMessages() {
        String self = TIMManager.getInstance().getLoginUser();
        List<TIMMessage> list = new ArrayList<>();
        for (TIMMessage msg : TIMManager.getInstance().snapshot()) {
            if (peer != null && peer.equals(msg.peerOf(self))) {
                list.add(msg);
            }
        }
        return list;
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage msg : getMessages()) {
            if (!msg.read) {
                n++;
            }
        }
        return n;
    }

    /** Marks every message of this conversation read. */
    public void setReadMessage() {
        for (TIMMessage msg : getMessages()) {
            msg.read = true;
        }
    }
}
