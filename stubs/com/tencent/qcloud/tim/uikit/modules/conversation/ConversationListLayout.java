// Stand-in for Tencent TUIKit: a plain list of the logged-in user's conversations (peer, last message, time, unread count),
// refreshed when it is shown and when messages arrive, written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

/**
 * A LinearLayout that removes every row and rebuilds one vertical item per conversation on each
 * refresh, unlike TUIKit, where this class is a RecyclerView fed through an adapter.
 */
public class ConversationListLayout extends LinearLayout {
    private int topTextSize = 14;
    private int bottomTextSize = 12;
    private int dateTextSize = 10;
    private boolean unreadDotDisabled;
    private OnItemClickListener onItemClickListener;

    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            refresh();
            return false;
        }
    };

    public ConversationListLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setItemTopTextSize(int size) {
        topTextSize = size;
        refresh();
    }

    public void setItemBottomTextSize(int size) {
        bottomTextSize = size;
        refresh();
    }

    public void setItemDateTextSize(int size) {
        dateTextSize = size;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void disableItemUnreadDot(boolean disable) {
        unreadDotDisabled = disable;
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TIMManager.getInstance().addMessageListener(messageListener);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        TIMManager.getInstance().removeMessageListener(messageListener);
        super.onDetachedFromWindow();
    }

    private void refresh() {
        removeAllViews();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            final int position = getChildCount();
            final ConversationInfo info = new ConversationInfo(c.getPeer(), c.getPeer());
            List<TIMMessage> msgs = c.getMessages();
            TIMMessage last = msgs.get(msgs.size() - 1);
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.addView(text(c.getPeer(), topTextSize));
            item.addView(text(last.getText(), bottomTextSize));
            item.addView(text(DateFormat.format("MM-dd HH:mm", last.timestamp() * 1000).toString(), dateTextSize));
            long unread = c.getUnreadMessageNum();
            if (!unreadDotDisabled && unread > 0) {
                item.addView(text(String.valueOf(unread), dateTextSize));
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position, info);
                    }
                }
            });
            addView(item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    private TextView text(String s, int size) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(size);
        return tv;
    }
}
