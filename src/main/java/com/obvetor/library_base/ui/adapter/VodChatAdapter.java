/*
 * Renders playback chat rows in the same two kinds as the live public chat. Type 0 is a red system
 * broadcast with a fixed label, and type 1 is a user message with plain and rich text. Unlike the
 * public list, it never changes the visibility of the time view, so the time shows as the layout
 * sets it.
 */
package com.obvetor.library_base.ui.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gensee.view.MyTextViewEx;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.bean.ChatItemMsg;

import java.util.List;

//点播聊天适配器
public class VodChatAdapter extends BaseQuickAdapter<ChatItemMsg, BaseViewHolder> {

    public VodChatAdapter(int layoutResId, @Nullable List<ChatItemMsg> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ChatItemMsg item) {

        // A null item, or one with any other type, matches neither branch and leaves the recycled
        // row's old content in place.
        if (item != null && item.getMsgType() == 0) {

            helper.setText(R.id.tv_owner, "系统消息");
            helper.setText(R.id.tv_msg, item.getBroadCastMsg().getContent());
            helper.setTextColor(R.id.tv_msg, Color.RED);
            helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getBroadCastMsg().getTime()));

        } else if (item != null && item.getMsgType() == 1) {
            helper.setText(R.id.tv_owner, item.getChatMsg().getSender());
            MyTextViewEx myTextViewEx= helper.getView(R.id.tv_msg);
            // The colour is reset to grey because a recycled row may still be red from a
            // broadcast.
            myTextViewEx.setTextColor(Color.parseColor("#333333"));

            myTextViewEx.setChatContent(item.getChatMsg().getContent(),item.getChatMsg().getRichText());

            helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getChatMsg().getTimeStamp()));

        }

    }


}
