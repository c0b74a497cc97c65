/*
 * Binds live-chat rows from ChatItemMsg by message type. Type 0 is a system broadcast and type 1
 * is a user chat. Null items and other types leave the recycled row as it was.
 */
package com.obvetor.module_class.ui.adapter;

import android.graphics.Color;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gensee.view.MyTextViewEx;
import com.obvetor.module_class.R;
import com.obvetor.module_class.common.bean.ChatItemMsg;

import java.util.List;

/**
 * 直播聊天的适配器
 */

public class PublicChatAdapter extends BaseQuickAdapter<ChatItemMsg, BaseViewHolder> {
    public PublicChatAdapter(int layoutResId, @Nullable List<ChatItemMsg> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatItemMsg item) {
        if (item != null && item.getMsgType() == 0) {//系统消息
            helper.setText(R.id.tv_owner, "系统消息");
            // System text is plain and red; its time is filled but kept INVISIBLE, so the row
            // keeps the time's space.
            helper.setText(R.id.tv_msg, item.getBroadCastMsg().getContent());
            helper.setTextColor(R.id.tv_msg, Color.RED);
            // TimeUtils.millis2String formats epoch milliseconds as a date-time string.
            helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getBroadCastMsg().getTime()));
            helper.setVisible(R.id.tv_time,false);

        } else if (item != null && item.getMsgType() == 1) {//聊天消息
            helper.setText(R.id.tv_owner, item.getChatMsg().getSender());
            MyTextViewEx myTextViewEx = helper.getView(R.id.tv_msg);
            // The color is reset because a recycled row may still be red from a system message.
            myTextViewEx.setTextColor(Color.parseColor("#333333"));
            // Content and its rich-text form both go to the chat text view for rendering.
            myTextViewEx.setChatContent(item.getChatMsg().getContent(), item.getChatMsg().getRichText());
            helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getChatMsg().getTimeStamp()));
            helper.setVisible(R.id.tv_time,true);
        }

    }


}
