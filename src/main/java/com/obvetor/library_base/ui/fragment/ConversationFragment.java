/*
 * Builds a TUIKit ConversationLayout in code and applies the shared customization from
 * ConversationLayoutHelper. When an item is tapped, it starts ChatActivity with a ChatInfo built
 * from that conversation. It is a platform android.app.Fragment, not an AndroidX one.
 */
package com.obvetor.library_base.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.obvetor.library_base.common.tim.helper.ConversationLayoutHelper;
import com.obvetor.library_base.ui.activity.ChatActivity;

/**
 * 会话列表：点击一个会话打开 ChatActivity。
 */
public class ConversationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is created from the activity instead of being inflated, and it is returned as
        // the fragment's whole view.
        ConversationLayout conversationLayout = new ConversationLayout(getActivity());
        ConversationLayoutHelper.customizeConversation(conversationLayout);
        conversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                startChatActivity(conversationInfo);
            }
        });
        return conversationLayout;
    }

    private void startChatActivity(ConversationInfo conversationInfo) {
        ChatInfo chatInfo = new ChatInfo();
        // Every conversation opened from here is treated as one-to-one (C2C), and only its id and
        // title are copied.
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setId(conversationInfo.getId());
        chatInfo.setChatName(conversationInfo.getTitle());
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // ChatActivity passes its extras on as ChatFragment arguments, so this key is the one the
        // chat screen reads.
        intent.putExtra("chatInfo", chatInfo);
        startActivity(intent);
    }
}
