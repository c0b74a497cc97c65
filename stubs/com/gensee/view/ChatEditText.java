// Stand-in for the Gensee SDK: the chat input, a plain EditText; emoji are inserted as their text keys and the sensitive-word
// filter is applied to the text sent. Written from the app's calls; not the vendor's code.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {

    public interface OnSensitiveWordFilter {
        String onFilter(String src);
    }

    public static class SendText {
        private final String chatText;
        private final String richText;

        SendText(String chatText, String richText) {
            this.chatText = chatText;
            this.richText = richText;
        }

        public String getChatText() {
            return chatText;
        }

        public String getRichText() {
            return richText;
        }
    }

    private OnSensitiveWordFilter filter;

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSensitiveWordFilter(OnSensitiveWordFilter filter) {
        this.filter = filter;
    }

    public SendText getSendText() {
        String text = getText().toString();
        if (filter != null) {
            text = filter.onFilter(text);
        }
        return new SendText(text, text);
    }

    public void insertAvatar(String avatar, int type) {
        getText().insert(Math.max(getSelectionStart(), 0), avatar);
    }
}
