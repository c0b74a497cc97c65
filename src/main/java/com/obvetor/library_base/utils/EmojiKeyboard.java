/*
 * Coordinates an emoji panel with the soft keyboard for a ChatEditText. The constructor wires
 * three touch or click listeners. The emoji icon toggles the panel, and lifting a touch on the
 * edit text hides the panel and brings back the keyboard. Touching the message list hides the
 * panel but leaves the keyboard down. Showing the panel first hides the keyboard, and the optional
 * listener hears only real panel visibility changes.
 */
package com.obvetor.library_base.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gensee.view.ChatEditText;

/**
 * 聊天输入的表情面板与软键盘切换：点表情图标打开/收起面板（打开时收起软键盘），
 * 点输入框或消息列表收起面板。
 */
public class EmojiKeyboard {

    private final ChatEditText editText;
    private final LinearLayout emojiPanel;
    private final InputMethodManager imm;
    /**
     * May be null, and is read at each change, so it can be set after construction.
     */
    private OnEmojiPanelVisibilityChangeListener listener;

    public EmojiKeyboard(FragmentActivity activity, ChatEditText editText, LinearLayout emojiPanel, ImageView emojiIcon, RecyclerView contentView) {
        this.editText = editText;
        this.emojiPanel = emojiPanel;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emojiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    hideEmojiPanel(true);
                } else {
                    showEmojiPanel();
                }
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP, so a tap hides the panel once and not once per move
                // event.
                if (event.getAction() == MotionEvent.ACTION_UP && emojiPanel.getVisibility() == View.VISIBLE) {
                    hideEmojiPanel(true);
                }
                // Returning false lets the edit text still handle the touch itself, such as
                // placing the cursor and taking focus.
                return false;
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    // Passes false because the user is touching the list, so the keyboard stays
                    // down. Returning false below keeps the list scrolling.
                    hideEmojiPanel(false);
                }
                return false;
            }
        });
    }

    private void showEmojiPanel() {
        // The keyboard is dismissed before the panel appears, so the two do not stack.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        emojiPanel.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onShowEmojiPanel();
        }
    }

    /**
     * 收起表情面板；showSoftInput 为 true 时把焦点给输入框并弹出软键盘
     */
    public void hideEmojiPanel(boolean showSoftInput) {
        // The listener fires only on a real change, but the keyboard request below still runs when
        // the panel was already hidden.
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanel.setVisibility(View.GONE);
            if (listener != null) {
                listener.onHideEmojiPanel();
            }
        }
        if (showSoftInput) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    public void setEmoticonPanelVisibilityChangeListener(OnEmojiPanelVisibilityChangeListener listener) {
        this.listener = listener;
    }

    public interface OnEmojiPanelVisibilityChangeListener {
        void onShowEmojiPanel();

        void onHideEmojiPanel();
    }
}
