// Stand-in for the Gensee SDK: the document view, a plain FrameLayout here, written from the app's calls; not the vendor's code.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GSDocViewGx extends FrameLayout {

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 禁止点击时触摸事件交给父控件 */
    public void setTouchforbidden(boolean forbidden) {
        setClickable(!forbidden);
    }
}
