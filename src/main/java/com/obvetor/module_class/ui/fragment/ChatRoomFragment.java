/*
 * Shows a public chat list with a text box, a send button and an emoji grid, and hands outgoing
 * text to an outside listener instead of sending it itself. Incoming messages arrive through
 * setNewMsg, which appends to chatItemMsgs, the list PublicChatAdapter was built with. It then
 * posts REFRESH_PUBLIC_LIST so that handleMessage redraws the list and scrolls it. The emoji grid
 * is filled from SpanResource.getBrowMap, and tapping a cell inserts that entry's key into the
 * ChatEditText. initView must have run before initData, setNewMsg or a click, because they use the
 * views and adapters it creates.
 */
package com.obvetor.module_class.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gensee.chat.gif.SpanResource;
import com.gensee.view.ChatEditText;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.utils.EmojiKeyboard;
import com.obvetor.module_class.R;
import com.obvetor.module_class.common.bean.ChatItemMsg;
import com.obvetor.module_class.common.bean.EmojiBean;
import com.obvetor.module_class.ui.adapter.EmojiAdapter;
import com.obvetor.module_class.ui.adapter.PublicChatAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课堂讨论视图
 */
@SuppressLint("ValidFragment")
public class ChatRoomFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, EmojiKeyboard.OnEmojiPanelVisibilityChangeListener {
    /**
     * The what code this fragment posts to its own handler to ask for a list redraw; it only has
     * to differ from other codes that handleMessage reacts to.
     */
    private static final int REFRESH_PUBLIC_LIST = 10;
    private RecyclerView chatListView;
    private TextView btn_send;
    private ImageView img_expression; // 展开/隐藏表情面板
    private ChatEditText ed_chat; // 输入发表更多
    private PublicChatAdapter adapter; // 聊天适配器

    /**
     * Given to PublicChatAdapter in initView; setNewMsg appends here and the row only appears once
     * the handler calls notifyDataSetChanged.
     */
    private List<ChatItemMsg> chatItemMsgs = new ArrayList<>(); // 聊天数据列表

    private LinearLayout emojiLayout;  // 表情容器
    private RecyclerView emojiView; //  表情列表
    private EmojiAdapter emojiAdapter; // 表情适配器
    /**
     * Built once in initView, in the map's iteration order. onItemClick uses a grid position as a
     * direct index into this list, so it must stay in step with emojiAdapter's data.
     */
    private List<EmojiBean> emojiList = new ArrayList<>();
    private EmojiKeyboard emojiKeyboard;

    private OnChatFragmentListener listener;




    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chatview;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case REFRESH_PUBLIC_LIST:// 刷新公聊列表
                // Scrolls to the last row only when there are at least two messages. For example,
                // a size of 5 scrolls to position 4, while a single message is left where it is.
                adapter.notifyDataSetChanged();
                if (chatItemMsgs != null && chatItemMsgs.size() > 1) {
                    chatListView.scrollToPosition(chatItemMsgs.size() - 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(View v) {
        img_expression = (ImageView) v.findViewById(R.id.icon_expression);
        img_expression.setOnClickListener(this);

        btn_send = (TextView) v.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        ed_chat = (ChatEditText) v.findViewById(R.id.ed_input);// 发言输入框

        chatListView = (RecyclerView) v.findViewById(R.id.chat_lv);
        chatListView.setLayoutManager(new LinearLayoutManager(v.getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new PublicChatAdapter(R.layout.item_chatmsg, chatItemMsgs); // 聊天消息列表适配器
        chatListView.setAdapter(adapter);

        // 表情面板
        for (Map.Entry<String, Drawable> entry : SpanResource.getBrowMap(getActivity()).entrySet()) {
            // Each brow-map entry becomes one EmojiBean: the key is the text inserted on a tap,
            // and the drawable is what the grid shows.
            EmojiBean emoji = new EmojiBean();
            emoji.setAvatar(entry.getKey());
            emoji.setDrawable(entry.getValue());
            emojiList.add(emoji);
        }
        emojiAdapter = new EmojiAdapter(R.layout.item_emoji, emojiList);// 表情适配器
        emojiLayout = (LinearLayout) v.findViewById(R.id.ll_rootEmojiPanel);// 表情布局
        emojiView = (RecyclerView) v.findViewById(R.id.rl_emoji);
        // Eight emoji per row.
        emojiView.setLayoutManager(new GridLayoutManager(getActivity(), 8));
        emojiView.setAdapter(emojiAdapter);

        // Takes the input box, the emoji panel, the toggle icon and the chat list. onClick reacts
        // only to btn_send, so clicks on the toggle icon do nothing there.
        emojiKeyboard = new EmojiKeyboard(getActivity(), ed_chat, emojiLayout, img_expression, chatListView);
        emojiKeyboard.setEmoticonPanelVisibilityChangeListener(this);
    }

    @Override
    protected void initData() {
        // Hooked here rather than in initView, so emoji taps do nothing until initData runs.
        emojiAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) { // 发送消息
            // With no listener set, nothing is sent and the typed text stays in the box.
            if (listener != null) {
                // The plain and rich forms are both read from the same input content before the
                // box is cleared.
                String chatText = ed_chat.getSendText().getChatText();
                String richText = ed_chat.getSendText().getRichText();
                listener.onSendMsg(chatText, richText);
                ed_chat.setText("");
                // Closes the emoji panel after each send.
                emojiKeyboard.hideEmojiPanel(false);
            }
        }
    }

    /**
     * 表情设置监听
     */
    @Override
    public void onHideEmojiPanel() {

    }

    @Override
    public void onShowEmojiPanel() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped position picks the EmojiBean, and its key is inserted into the input.
        ed_chat.insertAvatar(emojiList.get(position).getAvatar(), 0);
    }

    /**
     * Appends immediately, but the list redraws only when the handler later processes
     * REFRESH_PUBLIC_LIST.
     */
    public void setNewMsg(ChatItemMsg msg) {
        chatItemMsgs.add(msg);
        handler.sendEmptyMessage(REFRESH_PUBLIC_LIST);
    }


    /**
     * Implemented by the host to actually send a message: msg is the plain text and rich is the
     * rich-text form taken from ChatEditText.
     */
    public interface OnChatFragmentListener {
        public void onSendMsg(String msg, String rich);
    }

    public void setOnChatFragmentListener(OnChatFragmentListener listener) {
        this.listener = listener;
    }

}
