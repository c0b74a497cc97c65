/*
 * Binds question-and-answer rows: the asker's name with a label, and the question text. The
 * question time is filled but hidden. The answer part is shown only when the item has a non-empty
 * answerer name.
 */
package com.obvetor.module_class.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetor.library_base.common.utils.Util;
import com.obvetor.module_class.R;
import com.obvetor.library_base.common.bean.QaInfo;

import java.util.List;

/**
 * 问答的适配器
 */

public class QaAdapter extends BaseQuickAdapter<QaInfo, BaseViewHolder> {


    public QaAdapter(int layoutResId, @Nullable List<QaInfo> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, QaInfo info) {
        baseViewHolder.setText(R.id.qa_name, info.getQuestionOwner() + " 提问：");
        baseViewHolder.setText(R.id.qa_time, Util.timeStamp2Date(info.getQuestionTime()));
        // setVisible(false) makes the time INVISIBLE, so it still takes space.
        baseViewHolder.setVisible(R.id.qa_time,false);
        baseViewHolder.setText(R.id.qa_content, info.getQuestion());
        if (info.getAnswerOwner() != null && !"".equals(info.getAnswerOwner())) {
            // 复用的条目可能曾被隐藏，需重新显示
            baseViewHolder.setGone(R.id.tv_answerName,true);
            baseViewHolder.setGone(R.id.tv_answer,true);
            // The answer header names both the answerer and the asker.
            baseViewHolder.setText(R.id.tv_answerName, info.getAnswerOwner() + " 回答  " + info.getQuestionOwner() + ":");
            baseViewHolder.setText(R.id.tv_answerTime, Util.timeStamp2Date(info.getAnswerTime()));
            // In answered rows the answer time stays INVISIBLE, holding its space; in unanswered
            // rows the branch below makes it GONE.
            baseViewHolder.setVisible(R.id.tv_answerTime,false);
            baseViewHolder.setText(R.id.tv_answer, info.getAnswer());
        }else {
            // With no answerer, all three answer views are GONE, so the row shrinks to the
            // question alone.
            baseViewHolder.setGone(R.id.tv_answerName,false);
            baseViewHolder.setGone(R.id.tv_answerTime,false);
            baseViewHolder.setGone(R.id.tv_answer,false);
        }
    }
}
