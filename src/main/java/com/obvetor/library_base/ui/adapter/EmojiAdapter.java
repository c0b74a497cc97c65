/*
 * Shows each emoji entry's drawable in one grid cell. The cell holds only the image; the hosting
 * fragment looks up the entry's text code by list position when a cell is tapped.
 */
package com.obvetor.library_base.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.bean.EmojiBean;

import java.util.List;

//表情适配器
public class EmojiAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {

    public EmojiAdapter(int layoutResId, @Nullable List<EmojiBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiBean item) {

        helper.setImageDrawable(R.id.icon_emoji,item.getDrawable());

    }


}
