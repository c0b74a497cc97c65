/*
 * Per-activity hook for adjusting a ChatLayout; the method body is empty, so calling it leaves the
 * layout unchanged.
 */
package com.obvetor.library_base.common.tim.helper;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

public class ChatLayoutHelper {

    /**
     * 聊天界面的自定义设置；目前使用 ChatLayout 的默认样式，不做改动。
     */
    public static void customizeChatLayout(FragmentActivity activity, ChatLayout layout) {
    }
}
