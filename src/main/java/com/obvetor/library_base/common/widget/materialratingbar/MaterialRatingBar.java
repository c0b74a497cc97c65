/*
 * Star rating bar that is only built from layout XML: its one constructor forwards the context and
 * attributes unchanged to AppCompatRatingBar.
 */
package com.obvetor.library_base.common.widget.materialratingbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * 评分条（星级），评价消息里读取 getRating()。
 */
public class MaterialRatingBar extends AppCompatRatingBar {

    public MaterialRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
