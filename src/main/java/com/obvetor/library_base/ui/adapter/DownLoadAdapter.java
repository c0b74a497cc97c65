/*
 * Binds each download item to a row with a progress bar and a download button.
 */
package com.obvetor.library_base.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.bean.DownLoadItem;

import java.util.List;

public class DownLoadAdapter extends BaseQuickAdapter<DownLoadItem, BaseViewHolder> {
    public DownLoadAdapter(int layoutResId, @Nullable List<DownLoadItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownLoadItem item) {
        // Button taps go to the adapter's item-child click listener; progress is drawn against a
        // maximum of 100, so 50 fills half the bar.
        helper.addOnClickListener(R.id.btn_download);
        //更新进度条
        helper.setProgress(R.id.progress_bar, item.getProgress(), 100);
    }
}
