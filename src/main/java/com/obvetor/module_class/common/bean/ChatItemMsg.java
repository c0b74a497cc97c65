/*
 * Wraps one chat-list entry as a type code plus either a broadcast message or a chat message.
 * Nothing here enforces that only one of the two is set or that msgType matches it. Callers need
 * to read msgType and then the matching getter.
 */
package com.obvetor.module_class.common.bean;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;

//组合聊天信息,包含广播消息或聊天消息
public class ChatItemMsg {
    /**
     * Reads 0 until set; no type values are defined in this class.
     */
    private int msgType;

    private BroadCastMsg broadCastMsg;
    private ChatMsg chatMsg;

    public BroadCastMsg getBroadCastMsg() {
        return broadCastMsg;
    }

    public ChatMsg getChatMsg() {
        return chatMsg;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setBroadCastMsg(BroadCastMsg broadCastMsg) {
        this.broadCastMsg = broadCastMsg;
    }

    public void setChatMsg(ChatMsg chatMsg) {
        this.chatMsg = chatMsg;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
