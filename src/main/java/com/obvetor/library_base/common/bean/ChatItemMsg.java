/*
 * Pairs an int message type with a broadcast message or a chat message from the imported entity
 * types, through plain getters and setters with no checks.
 */
package com.obvetor.library_base.common.bean;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;

public class ChatItemMsg {
    private int msgType;
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Nothing here ties msgType to which of these two fields is set.
     */
    private BroadCastMsg broadCastMsg;
    private ChatMsg chatMsg;

    public BroadCastMsg getBroadCastMsg() {
        return broadCastMsg;
    }

    public void setBroadCastMsg(BroadCastMsg broadCastMsg) {
        this.broadCastMsg = broadCastMsg;

    }

    public ChatMsg getChatMsg() {
        return chatMsg;
    }



    public void setChatMsg(ChatMsg chatMsg) {
        this.chatMsg = chatMsg;
    }
}
