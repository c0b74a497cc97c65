/*
 * Renders public chat rows of two kinds, chosen by message type. Type 0 is a system broadcast
 * shown in red under a fixed "system message" label, and type 1 is a user message whose plain and
 * rich text both go to the chat text view. The time text is filled for both kinds but shown only
 * for user messages.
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

//公聊列表适配器
public class PublicChatAdapter extends BaseQuickAdapter<ChatItemMsg, BaseViewHolder> {

    public PublicChatAdapter(int layoutResId, @Nullable List<ChatItemMsg> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ChatItemMsg item) {

        // A null item, or one with any other type, falls through both branches, so the recycled
        // row keeps its previous content.
        if (item != null && item.getMsgType() == 0) {

            helper.setText(R.id.tv_owner, "系统消息");
            helper.setText(R.id.tv_msg, item.getBroadCastMsg().getContent());

            helper.setTextColor(R.id.tv_msg, Color.RED);
            helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getBroadCastMsg().getTime()));
            // setVisible(false) makes the view INVISIBLE rather than GONE, so the row keeps the
            // height of the time line.
            helper.setVisible(R.id.tv_time,false);

        } else if (item != null && item.getMsgType() == 1) {
            helper.setText(R.id.tv_owner, item.getChatMsg().getSender());
            MyTextViewEx myTextViewEx= helper.getView(R.id.tv_msg);
            // The colour is reset because a recycled row may still be red from a broadcast.
            myTextViewEx.setTextColor(Color.parseColor("#333333"));
            myTextViewEx.setChatContent(item.getChatMsg().getContent(),item.getChatMsg().getRichText());

            helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getChatMsg().getTimeStamp()));
            helper.setVisible(R.id.tv_time,true);
        }

    }


}
