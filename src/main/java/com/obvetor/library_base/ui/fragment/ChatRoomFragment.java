/*
 * Public chat panel for a live session. It keeps the messages in chatItemMsgs, shown through
 * PublicChatAdapter, and an emoji grid built from the gensee emoji map. The host changes the list
 * through setNewMsg and removeMsg; each of these sends REFRESH_PUBLIC_LIST to the base class
 * handler, and onHandlerMessage then refreshes the list and scrolls. Sending never goes to the
 * player directly: the typed text is handed to the registered OnChatFragmentListener, and the
 * player given by setPlayer is used only to filter input. initUI must run before initData, because
 * the emoji adapter is created in initUI.
 */
package com.obvetor.library_base.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gensee.chat.gif.SpanResource;
import com.gensee.player.Player;
import com.gensee.view.ChatEditText;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.bean.ChatItemMsg;
import com.obvetor.library_base.common.bean.EmojiBean;
import com.obvetor.library_base.ui.adapter.EmojiAdapter;
import com.obvetor.library_base.ui.adapter.PublicChatAdapter;
import com.obvetor.library_base.utils.EmojiKeyboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ChatRoomFragment extends BaseFragment implements View.OnClickListener, EmojiKeyboard.OnEmojiPanelVisibilityChangeListener, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView chatListView;
    private EmojiAdapter emojiAdapter;
    private EmojiKeyboard emojiKeyboard;
    private ChatEditText ed_chat;
    private ImageView img_expression;
    private TextView btn_send;
    private LinearLayout emojiLayout;
    private RecyclerView emojiView;
    /**
     * The same list object is given to PublicChatAdapter, so changes here appear only after the
     * handler calls notifyDataSetChanged.
     */
    private List<ChatItemMsg> chatItemMsgs = new ArrayList<>();
    private List<EmojiBean> emojiList = new ArrayList<>();
    private PublicChatAdapter adapter;
    private OnChatFragmentListener listener;
    /**
     * Used only by the sensitive-word filter; it may still be null while typing starts.
     */
    private Player mPlayer;

    public void setPlayer(Player mPlayer) {
        this.mPlayer = mPlayer;
    }

    private static final int REFRESH_PUBLIC_LIST = 10;

    @Override
    protected int setRootLayoutId() {
        return R.layout.fragment_chatview;
    }

    @Override
    protected void initUI(View rootLayout) {
        img_expression = rootLayout.findViewById(R.id.icon_expression);
        img_expression.setOnClickListener(this);

        btn_send = rootLayout.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        ed_chat = rootLayout.findViewById(R.id.ed_input);
        ed_chat.setOnSensitiveWordFilter(new ChatEditText.OnSensitiveWordFilter() {
            @Override
            public String onFilter(String src) {
                // Without a player the filter returns an empty string for any input.
                if (mPlayer != null) {
                    return mPlayer.textFilter(src);
                }
                return "";
            }
        });
        chatListView = rootLayout.findViewById(R.id.chat_lv);
        chatListView.setLayoutManager(new LinearLayoutManager(rootLayout.getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new PublicChatAdapter(R.layout.item_chatmsg, chatItemMsgs);

        chatListView.setAdapter(adapter);

        Map<String, Drawable> emojiMap = SpanResource.getBrowMap(getActivity());

        // The emoji order follows the map's iteration order, and list positions must match
        // emojiAdapter positions, because onItemClick indexes emojiList by the tapped position.
        for (Map.Entry<String, Drawable> entry : emojiMap.entrySet()) {

            EmojiBean emojiBean = new EmojiBean();
            emojiBean.setAvatar(entry.getKey());
            emojiBean.setDrawable(entry.getValue());
            emojiList.add(emojiBean);
        }

        emojiAdapter = new EmojiAdapter(R.layout.item_emoji, emojiList);
        emojiLayout = rootLayout.findViewById(R.id.ll_rootEmojiPanel);
        emojiView = rootLayout.findViewById(R.id.rl_emoji);
        // The grid has eight emoji per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 8);
        emojiView.setLayoutManager(gridLayoutManager);
        emojiView.setAdapter(emojiAdapter);
        // The keyboard helper gets the input box, the emoji panel, the toggle icon and the chat
        // list; panel visibility changes come back through onShowEmojiPanel and onHideEmojiPanel.
        emojiKeyboard = new EmojiKeyboard(getActivity(), ed_chat, emojiLayout, img_expression, chatListView);
        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(this);

    }

    @Override
    protected void initData() {
        emojiAdapter.setOnItemClickListener(this);

    }


    /**
     * Appends the message and leaves the view refresh to the handler, so the adapter update always
     * happens in onHandlerMessage.
     */
    public void setNewMsg(ChatItemMsg chatMsg) {

        chatItemMsgs.add(chatMsg);
        mMainHandler.sendEmptyMessage(REFRESH_PUBLIC_LIST);

    }


    /**
     * With type "msg", every message whose chat id equals id is removed. With type "user", id is
     * parsed as a long and every message from that sender is removed, and a non-numeric id throws
     * NumberFormatException. Any other type changes nothing and sends no refresh. Removal goes
     * through the iterator so the list can shrink during the loop.
     */
    public void removeMsg(String type, String id) {

        if (type.equals("msg")) {
            Iterator<ChatItemMsg> iterator = chatItemMsgs.iterator();
            while (iterator.hasNext()) {
                ChatItemMsg chatItemMsg = iterator.next();

                if (id.equals(chatItemMsg.getChatMsg().getId())) {

                    iterator.remove();

                }

            }

            mMainHandler.sendEmptyMessage(REFRESH_PUBLIC_LIST);

        } else if (type.equals("user")) {

            Iterator<ChatItemMsg> iterator = chatItemMsgs.iterator();
            while (iterator.hasNext()) {
                ChatItemMsg chatItemMsg = iterator.next();

                if (Long.parseLong(id) == chatItemMsg.getChatMsg().getSenderId()) {

                    iterator.remove();

                }

            }
            mMainHandler.sendEmptyMessage(REFRESH_PUBLIC_LIST);
        }

    }


    @Override
    protected void onHandlerMessage(Message msg) {

        if (msg.what == REFRESH_PUBLIC_LIST) {

            adapter.notifyDataSetChanged();

            // The list scrolls to the last row only when there is more than one message; for
            // example, with 5 messages it scrolls to position 4, and with a single message it does
            // not scroll.
            if (chatItemMsgs  != null && chatItemMsgs .size() > 1) {
                chatListView.scrollToPosition(chatItemMsgs .size() - 1);
            }
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Without a listener, tapping send does nothing and the typed text stays in the box.
        if (id == R.id.btn_send && listener != null) {

            String content = ed_chat.getSendText().getChatText();
            String richText = ed_chat.getSendText().getRichText();
            listener.onSendMsg(content, richText);

            // The input is cleared and the emoji panel hidden only after the listener has the
            // content.
            ed_chat.setText("");

            emojiKeyboard.hideEmojiPanel(false);
        }

    }

    @Override
    public void onShowEmojiPanel() {

    }

    @Override
    public void onHideEmojiPanel() {

    }

    /**
     * position indexes emojiList, and the emoji's text code is inserted into the input box.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        ed_chat.insertAvatar(emojiList.get(position).getAvatar(), 0);
    }

    /**
     * Implemented by the host, which does the actual sending with the plain and rich text.
     */
    public interface OnChatFragmentListener {

        void onSendMsg(String content, String richText);
    }

    public void setOnChatFragmentListener(OnChatFragmentListener listener) {
        this.listener = listener;
    }


}
