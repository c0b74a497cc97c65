/*
 * Binds finished-download rows: course and section names, plus a checkbox whose shown and checked
 * states come from nonzero integer flags. The checkbox is registered as a child click, so the
 * hosting list's item-child click listener receives its taps.
 */
package com.obvetor.module_class.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetor.module_class.R;
import com.obvetor.library_base.common.bean.DLFinishBean;

import java.util.List;

public class DlFinishAdapter extends BaseQuickAdapter<DLFinishBean, BaseViewHolder> {
    public DlFinishAdapter(int layoutResId, @Nullable List<DLFinishBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DLFinishBean item) {
        helper.setText(R.id.tv_courseName,item.getCourseName());
        helper.setText(R.id.tv_sectionName,item.getSectionName());
        // setGone's boolean means "show", so a nonzero flag displays the checkbox and zero removes
        // it from the layout.
        helper.setGone(R.id.cb_sel,item.getCheckVisiable()!=0);
        helper.setChecked(R.id.cb_sel,item.getCheckStatus()!=0);
        helper.addOnClickListener(R.id.cb_sel);
    }
}
