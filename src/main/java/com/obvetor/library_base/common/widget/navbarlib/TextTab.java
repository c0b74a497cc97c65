/*
 * A TextView tab that maps the tab contract onto the view's own selected state, so selectors in
 * its styling show the change. anim and endanim do nothing.
 */
package com.obvetor.library_base.common.widget.navbarlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TextTab extends TextView implements IFtTab {

    public TextTab(Context context) {
        super(context);
    }

    public TextTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public TextTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void unselected() {
        this.setSelected(false);
    }

    @Override
    public void selected() {
        this.setSelected(true);
    }

    @Override
    public void anim() {

    }

    @Override
    public void endanim() {

    }

}
