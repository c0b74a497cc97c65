// Stand-in for Tencent TUIKit: tells unread watchers the logged-in user's unread total when new messages arrive, written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A lazily created singleton registers itself as the IM message listener and, on each new-message
 * batch, sends every watcher the unread total summed over all conversations.
 */
public class ConversationManagerKit implements TIMMessageListener {
    private static ConversationManagerKit instance;
    private final List<MessageUnreadWatcher> watchers = new ArrayList<>();

    public static synchronized ConversationManagerKit getInstance() {
        if (instance == null) {
            instance = new ConversationManagerKit();
            TIMManager.getInstance().addMessageListener(instance);
        }
        return instance;
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
        }
        watcher.updateUnread(totalUnread());
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.remove(watcher);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        int total = totalUnread();
        for (MessageUnreadWatcher watcher : new ArrayList<>(watchers)) {
            watcher.updateUnread(total);
        }
        return false;
    }

    private static int totalUnread() {
        int total = 0;
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            total += c.getUnreadMessageNum();
        }
        return total;
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }
}
