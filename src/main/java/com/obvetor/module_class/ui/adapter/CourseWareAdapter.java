/*
 * Binds course-ware rows for a BaseQuickAdapter list. Each row shows a type icon chosen from the
 * item's file type string, a download marker, the file name and its creation time.
 */
package com.obvetor.module_class.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetor.library_base.common.bean.CourseWare;
import com.obvetor.module_class.R;

import java.util.List;

public class CourseWareAdapter extends BaseQuickAdapter<CourseWare.ListBean, BaseViewHolder> {
    public CourseWareAdapter(int layoutResId, @Nullable List<CourseWare.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseWare.ListBean item) {
        // Types are matched exactly and case-sensitively, so getType must not be null. Other types
        // clear the icon a recycled row may still show.
        if (item.getType().equals("txt") || item.getType().equals("doc")) {
            // "txt" and "doc" share the document icon.
            helper.setImageResource(R.id.img_ware_type, R.drawable.icon_doc);
        } else if (item.getType().equals("png")) {
            helper.setImageResource(R.id.img_ware_type, R.drawable.icon_png);
        } else if (item.getType().equals("jpg")) {
            helper.setImageResource(R.id.img_ware_type, R.drawable.icon_jpg);
        } else if (item.getType().equals("pdf")) {
            helper.setImageResource(R.id.img_ware_type, R.drawable.icon_pdf);
        } else if (item.getType().equals("ppt")) {
            helper.setImageResource(R.id.img_ware_type, R.drawable.icon_ppt);
        } else if (item.getType().equals("rar")) {
            helper.setImageResource(R.id.img_ware_type, R.drawable.icon_rar);
        } else {
            helper.setImageDrawable(R.id.img_ware_type, null);
        }
        // setVisible toggles between VISIBLE and INVISIBLE, so the download marker keeps its space
        // when hidden.
        helper.setVisible(R.id.tv_down_Status,item.isDownLoad());
        helper.setText(R.id.tv_ware_name,item.getName());
        helper.setText(R.id.tv_ware_time,item.getCreateTime());

    }
}
