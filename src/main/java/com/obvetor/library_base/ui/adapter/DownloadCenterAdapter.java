/*
 * Binds each download record to a list row: chapter and section names, a progress bar scaled to
 * 100, an optional selection checkbox and a download button whose icon follows the download
 * status. Clicks on the checkbox and the button are reported to the hosting screen through the
 * adapter's child-click callback.
 */
package com.obvetor.library_base.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.bean.DLFinishBean;

import java.util.List;

//下载中心页面适配器
public class DownloadCenterAdapter extends BaseQuickAdapter<DLFinishBean, BaseViewHolder> {

    public DownloadCenterAdapter(int layoutResId, @Nullable List<DLFinishBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, DLFinishBean item) {

        helper.setText(R.id.tv_course_name, item.getChapterName());
        helper.setText(R.id.tv_section_name, item.getSectionName());
        helper.setProgress(R.id.progress_bar, item.getProgress(), 100);

        // Any nonzero flag counts as true, so the checkbox is shown for every value except 0 and
        // collapsed with GONE for 0; the checked state on the next line uses the same rule.
        helper.setGone(R.id.cb_select, item.getCheckVisiable() == 0 ? false : true);
        helper.setChecked(R.id.cb_select, item.getCheckStatus() == 0 ? false : true);

        // Only status 1 (downloading) and status 3 (waiting) set the icon, so for any other status
        // the recycled row keeps whichever icon it showed last.
        if (item.getDownloadStatus() == 1) {
            //下载中
            helper.setImageDrawable(R.id.btn_download, helper.getConvertView().getContext().getResources().getDrawable(R.drawable.icon_course_stop));
        } else if (item.getDownloadStatus() == 3) {
            //等待下载
            helper.setImageDrawable(R.id.btn_download, helper.getConvertView().getContext().getResources().getDrawable(R.drawable.icon_course_download));
        }

        helper.addOnClickListener(R.id.cb_select);
        helper.addOnClickListener(R.id.btn_download);
    }


}
