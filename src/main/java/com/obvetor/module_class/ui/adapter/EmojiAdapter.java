/*
 * Binds emoji grid or list cells: each cell's image view takes the drawable carried by its
 * EmojiBean. No listeners are set here.
 */
package com.obvetor.module_class.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetor.module_class.R;
import com.obvetor.module_class.common.bean.EmojiBean;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {
    public EmojiAdapter(int layoutResId, @Nullable List<EmojiBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiBean item) {
        helper.setImageDrawable(R.id.icon_emoji,item.getDrawable());
    }
}
