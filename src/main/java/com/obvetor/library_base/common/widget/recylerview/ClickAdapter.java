/*
 * Base RecyclerView adapter that holds three optional callbacks for subclasses: item click, item
 * status change and blocked click. The listeners are set only through their setters. Subclasses
 * read the protected fields directly. Each field stays null until its setter is called, so a
 * caller must check it before use.
 */
package com.obvetor.library_base.common.widget.recylerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ClickAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected OnItemClickedListener onItemClickedListener;
    protected OnItemStatusClickListener onItemStatusClickListener;
    protected CantClickListener cantClickListener;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public void setOnItemStatusClickListener(OnItemStatusClickListener onItemStatusClickListener) {
        this.onItemStatusClickListener = onItemStatusClickListener;
    }

    public void setCantClickListener(CantClickListener cantClickListener) {
        this.cantClickListener = cantClickListener;
    }

    /**
     * Used for taps on items that may not be clicked; it passes the tapped view and its adapter
     * position.
     */
    public interface CantClickListener{
        void cantClick(View view, int positon);//不可以点击
    }

    public interface OnItemClickedListener {
        /**
         * 条目被点击回调 回传控件和位置
         * @param view
         * @param positon
         */
        void onItemClicked(View view, int positon);
    }

    public interface OnItemStatusClickListener {


        /**
         *签到卡片状态发生改变的回调
         * @param view           view
         * @param positon        position
         * @param isOpen         签到卡片状态 true open/ false stop
         */
        void onItemStatusClick(View view, int positon, boolean isOpen);



    }
}
