/*
 * Binds a list of HomeMenuItem entries to item_share_select rows in a RecyclerView, showing each
 * entry's image resource and name, and reports row taps through the onItemClickedListener
 * inherited from ClickAdapter. The adapter keeps a reference to the caller's list, not a copy, so
 * the caller's later changes appear once the adapter is notified.
 */
package com.obvetor.library_base.common.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetor.library_base.R;
import com.obvetor.library_base.common.bean.HomeMenuItem;
import com.obvetor.library_base.common.widget.SquareImageView;
import com.obvetor.library_base.common.widget.recylerview.ClickAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareSelectAdapter extends ClickAdapter<ShareSelectAdapter.ViewHolder> {

    private Context context;
    /**
     * The empty list is replaced by the constructor argument, which must not be null because
     * getItemCount calls size on it.
     */
    private List<HomeMenuItem> menus = new ArrayList<>();
    public ShareSelectAdapter(Context mContext, List<HomeMenuItem> menus) {
        this.context=mContext;
        this.menus=menus;
    }

    @NonNull
    @Override
    public ShareSelectAdapter.ViewHolder  onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row take the RecyclerView's
        // layout params without being added twice.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_share_select,parent,false);
        return new ShareSelectAdapter.ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareSelectAdapter.ViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        HomeMenuItem homeMenuItem = menus.get(position);
        holder.ivTabimg.setImageResource(homeMenuItem.getImgRes());
        holder.tvTabname.setText(homeMenuItem.getName());
        // The listener is checked at bind time, so a listener set after rows are bound takes
        // effect only when those rows bind again; a tap reports the position passed to this bind.
        if (onItemClickedListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickedListener.onItemClicked(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    /**
     * Looks up the two child views once per inflated row, so later binds reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        SquareImageView ivTabimg;
        TextView tvTabname;

        ViewHolder(View view) {
            super(view);
            // The field types require iv_tabimg and tv_tabname in item_share_select to be a
            // SquareImageView and a TextView.
            ivTabimg = view.findViewById(R.id.iv_tabimg);
            tvTabname = view.findViewById(R.id.tv_tabname);
        }

    }
    
}
