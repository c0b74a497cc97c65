/*
 * Sets fixed sizes for the top, bottom and date text of each conversation list item and passes
 * false to disableItemUnreadDot, so the unread dot is shown.
 */
package com.obvetor.library_base.common.tim.helper;

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;

public class ConversationLayoutHelper {

    public static void customizeConversation(ConversationLayout layout) {
        // 会话列表
        ConversationListLayout listLayout = layout.getConversationList();
        // 自定义文字大小
        listLayout.setItemTopTextSize(16);
        listLayout.setItemBottomTextSize(12);
        listLayout.setItemDateTextSize(10);

        // true  没有小红点
        listLayout.disableItemUnreadDot(false);

    }
}
