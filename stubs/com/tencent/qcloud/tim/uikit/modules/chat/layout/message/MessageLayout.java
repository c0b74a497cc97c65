// Stand-in for Tencent TUIKit: a plain list of a conversation's messages, one row each; rows are numbered from 1 for the
// item listener (row 0 is the list's header in TUIKit), written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class MessageLayout extends LinearLayout {
    private OnItemClickListener listener;

    public MessageLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the given messages, replacing what was shown. */
    public void setMessages(List<MessageInfo> messages) {
        removeAllViews();
        for (int i = 0; i < messages.size(); i++) {
            final MessageInfo info = messages.get(i);
            final int position = i + 1;
            TextView row = new TextView(getContext());
            row.setText(info.getFromUser() + "：" + info.getExtra());
            row.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onMessageLongClick(v, position, info);
                    }
                    return true;
                }
            });
            addView(row);
        }
    }

    /** Menu of one message (0-based index): "复制" copies its text. */
    public void showItemPopMenu(int index, final MessageInfo messageInfo, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenu().add("复制");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("message", String.valueOf(messageInfo.getExtra())));
                return true;
            }
        });
        menu.show();
    }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }
}
