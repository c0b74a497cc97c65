/*
 * Binds each courseware entry to a BaseQuickAdapter row: a file-type icon picked from the entry's
 * type string, a downloaded marker, and the entry's name and creation time.
 */
package com.obvetor.library_base.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.bean.CourseWare;

import java.util.List;

public class CourseWareAdapter extends BaseQuickAdapter<CourseWare.ListBean, BaseViewHolder> {
    public CourseWareAdapter(int layoutResId, @Nullable List<CourseWare.ListBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, CourseWare.ListBean item) {
        // Types are matched exactly and case-sensitively; txt and doc share the doc icon, and an
        // unlisted type sets no icon, so a recycled row keeps its previous one.
        if (item.getType().equals("txt")) {
            helper.setImageResource(R.id.img_ware_type, R.drawable.icon_doc);
        } else if (item.getType().equals("doc")) {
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
        }
        // The marker becomes invisible rather than gone, so it keeps its space in the row.
        if (item.isDownLoad()) {
            helper.setVisible(R.id.tv_down_Status, true);
        } else {
            helper.setVisible(R.id.tv_down_Status, false);
        }
        helper.setText(R.id.tv_ware_name, item.getName());
        helper.setText(R.id.tv_ware_time, item.getCreateTime());


    }
}
