/*
 * Turns the IFtTab children of a LinearLayout into a single-choice tab bar. onFinishInflate
 * numbers the tabs and wires their clicks. A click on another tab goes to setCurrentIndex, while a
 * click on the current tab is reported as a repeat. setCurrentIndex walks the children again,
 * marks one tab selected and notifies the listener. Both paths share currentIndex, which onClick
 * reads and setCurrentIndex writes.
 */
package com.obvetor.library_base.common.widget.navbarlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 底部导航栏：子 View 中实现了 IFtTab 的即为 tab（布局里的 TextTab），按出现顺序编号。
 * 点击未选中的 tab 切换选中并回调 OnSelectedChangeListener；再次点击已选中的 tab 回调 OnAgainClickListener。
 */
public class FtTabLayout extends LinearLayout {

    /**
     * -1 means no tab is selected yet, so the first click on any tab goes through setCurrentIndex
     * and not the repeat-click path.
     */
    private int currentIndex = -1;
    private OnSelectedChangeListener onSelectedChangeListener;
    private OnAgainClickListener onAgainClickListener;

    public FtTabLayout(Context context) {
        super(context);
    }

    public FtTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Counts only IFtTab children, so other views take no index: the children Tab, divider,
        // Tab get tab indices 0 and 1.
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof IFtTab)) {
                continue;
            }
            // Each click listener captures its own index, and every tab starts unselected until
            // setCurrentIndex runs.
            final int tabIndex = index++;
            ((IFtTab) child).unselected();
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listeners are read at click time, so they can be set after inflation.
                    if (tabIndex == currentIndex) {
                        if (onAgainClickListener != null) {
                            onAgainClickListener.onAgainClicked(v, tabIndex);
                        }
                    } else {
                        setCurrentIndex(tabIndex);
                    }
                }
            });
        }
    }

    /**
     * 选中第 index 个 tab 并回调 OnSelectedChangeListener（即使已是当前 tab 也回调，用于首次显示）。
     */
    public void setCurrentIndex(int index) {
        // Stays null if index matches no tab, for example 5 with three tabs; then every tab ends
        // unselected and the listener gets a null view.
        View selected = null;
        int tabIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof IFtTab)) {
                continue;
            }
            // Must count children the same way onFinishInflate does, so these indices line up with
            // the ones the click listeners captured.
            if (tabIndex++ == index) {
                ((IFtTab) child).selected();
                selected = child;
            } else {
                ((IFtTab) child).unselected();
            }
        }
        // Stored even when it is out of range, so a later click on any tab counts as a change.
        currentIndex = index;
        if (onSelectedChangeListener != null) {
            onSelectedChangeListener.onSelectedChange(selected, index);
        }
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.onSelectedChangeListener = listener;
    }

    public void setOnAgainClickListener(OnAgainClickListener listener) {
        this.onAgainClickListener = listener;
    }

    public interface OnSelectedChangeListener {
        void onSelectedChange(View view, int index);
    }

    public interface OnAgainClickListener {
        void onAgainClicked(View view, int index);
    }
}
