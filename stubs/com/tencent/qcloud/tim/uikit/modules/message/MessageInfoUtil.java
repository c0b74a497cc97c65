// Stand-in for Tencent TUIKit: turns an IM message into UI messages, written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoUtil {

    /** One MessageInfo per message (the stand-in's messages hold one text each). */
    public static List<MessageInfo> TIMMessage2MessageInfo(TIMMessage msg, boolean isGroup) {
        List<MessageInfo> list = new ArrayList<>();
        if (msg != null) {
            list.add(new MessageInfo(msg.getMsgId(), msg.getSender(), msg.getText()));
        }
        return list;
    }
}
