/*
 * Image view that is always measured as a square, with the side taken from the width constraint.
 */
package com.obvetor.library_base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽高相等的 ImageView：高度跟随宽度
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec sizes both sides from one constraint, so an
        // exact 120px width gives 120x120.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
