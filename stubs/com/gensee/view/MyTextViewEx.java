// Stand-in for the Gensee SDK: the chat text view, a plain TextView showing the message text, written from the app's calls; not the vendor's code.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewEx extends TextView {

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChatContent(String content, String richText) {
        setText(content);
    }
}
