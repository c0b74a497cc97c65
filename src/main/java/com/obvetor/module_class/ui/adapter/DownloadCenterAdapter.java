/*
 * Binds download-center rows: chapter and section names, progress out of 100, and a selection
 * checkbox shown and checked from nonzero flags. Its checkbox and download button are both
 * registered as child clicks, so the hosting list's item-child click listener decides what they
 * do.
 */
package com.obvetor.module_class.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetor.module_class.R;
import com.obvetor.library_base.common.bean.DLFinishBean;

import java.util.List;

public class DownloadCenterAdapter extends BaseQuickAdapter<DLFinishBean, BaseViewHolder> {
    public DownloadCenterAdapter(int layoutResId, @Nullable List<DLFinishBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DLFinishBean item) {
        helper.setText(R.id.tv_course_name,item.getChapterName());
        helper.setText(R.id.tv_section_name,item.getSectionName());
        helper.setProgress(R.id.progress_bar, item.getProgress(),100);
        helper.setGone(R.id.cb_select,item.getCheckVisiable()!=0);
        helper.setChecked(R.id.cb_select,item.getCheckStatus()!=0);
        // Only download status 1 (stop icon) and 3 (download icon) change the button image here.
        if(item.getDownloadStatus()==1){//正在下载中的
            helper.setImageDrawable(R.id.btn_download,helper.getConvertView().getContext().getResources().getDrawable(R.drawable.icon_center_stop));
        }else if(item.getDownloadStatus()==3){
            helper.setImageDrawable(R.id.btn_download,helper.getConvertView().getContext().getResources().getDrawable(R.drawable.icon_center_down));
        }
        helper.addOnClickListener(R.id.cb_select);
        helper.addOnClickListener(R.id.btn_download);
    }
}
