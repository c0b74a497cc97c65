/*
 * Holds an avatar string together with an Android Drawable, so one item carries both a text value
 * and an image ready to draw.
 */
package com.obvetor.library_base.common.bean;

import android.graphics.drawable.Drawable;

public class EmojiBean {

    private String avatar;
    private Drawable drawable;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
