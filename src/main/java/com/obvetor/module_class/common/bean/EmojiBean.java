/*
 * Pairs a string avatar with a Drawable image for one emoji entry, through plain getters and
 * setters that store whatever they are given.
 */
package com.obvetor.module_class.common.bean;

import android.graphics.drawable.Drawable;

public class EmojiBean {


    private String avatar;
    private Drawable drawable;//图片

    public String getAvatar() {
        return avatar;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
