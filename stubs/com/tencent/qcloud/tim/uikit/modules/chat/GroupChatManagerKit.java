// Stand-in for Tencent TUIKit: group chat manager; the stand-in has no groups, written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.modules.chat;

public class GroupChatManagerKit {
    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();

    public static GroupChatManagerKit getInstance() {
        return INSTANCE;
    }
}
