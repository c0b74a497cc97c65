/*
 * Hosts the chat conversation list by placing a ConversationFragment into the empty_view
 * container, prepares the chat kit's file paths, and subscribes this activity as an unread-count
 * watcher from creation to destruction. Unread counts it receives are ignored, since updateUnread
 * has an empty body.
 */
package com.obvetor.library_base.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.obvetor.library_base.R;
import com.obvetor.library_base.ui.fragment.ConversationFragment;

public class TIMConversationActivity extends Activity implements ConversationManagerKit.MessageUnreadWatcher {

    private static final String TAG = TIMConversationActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tim_conversation);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {

        // commitAllowingStateLoss keeps the commit from throwing when the activity state has
        // already been saved.
        getFragmentManager().beginTransaction().replace(R.id.empty_view, new ConversationFragment()).commitAllowingStateLoss();

        // 初始化文件路径
        FileUtil.initPath();
        // Registers this activity for unread-count callbacks, which arrive through updateUnread
        // until onDestroy.
        ConversationManagerKit.getInstance().addUnreadWatcher(this);
        // The returned instance is discarded; the call only makes sure the group chat manager
        // exists.
        GroupChatManagerKit.getInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConversationManagerKit.getInstance().removeUnreadWatcher(this);
    }

    /**
     * Intentionally empty, so unread counts have no effect here.
     */
    @Override
    public void updateUnread(int count) {

    }
}
