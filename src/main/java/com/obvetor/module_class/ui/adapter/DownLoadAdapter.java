/*
 * Binds download rows: each row's progress bar is set against a maximum of 100. Taps on the row's
 * download button go to the list's item-child click listener.
 */
package com.obvetor.module_class.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetor.module_class.R;
import com.obvetor.module_class.common.bean.DownLoadItem;

import java.util.List;

public class DownLoadAdapter extends BaseQuickAdapter<DownLoadItem, BaseViewHolder> {
    public DownLoadAdapter(int layoutResId, @Nullable List<DownLoadItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownLoadItem item) {
        helper.addOnClickListener(R.id.btn_download);
        helper.setProgress(R.id.progress_bar, item.getProgress(),100);
    }
}
