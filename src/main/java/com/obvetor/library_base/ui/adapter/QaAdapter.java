/*
 * Renders a question row with the asker, time and question text, and shows the answer block only
 * when an answerer name is present. Both the question time and the answer time are filled in but
 * kept invisible.
 */
package com.obvetor.library_base.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.bean.QaInfo;
import com.obvetor.library_base.common.utils.Util;

import java.util.List;

//问答适配器
public class QaAdapter extends BaseQuickAdapter<QaInfo, BaseViewHolder> {

    public QaAdapter(int layoutResId, @Nullable List<QaInfo> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, QaInfo item) {


        helper.setText(R.id.qa_name, item.getQuestionOwner() + " 提问：");
        helper.setText(R.id.qa_time, Util.timeStamp2Date(item.getQuestionTime()));
        helper.setVisible(R.id.qa_time,false);
        helper.setText(R.id.qa_content, item.getQuestion());

        // A null or empty answerer name counts as unanswered, and the three answer views are
        // collapsed with GONE so they take no space.
        if (item.getAnswerOwner() == null || "".equals(item.getAnswerOwner())) {
            helper.setGone(R.id.tv_answerName, false);
            helper.setGone(R.id.tv_answerTime, false);
            helper.setGone(R.id.tv_answer, false);

        } else {
            // The answer time is not included in this pair; setVisible(false) below makes it
            // INVISIBLE, so it keeps its space but is never shown.
            helper.setGone(R.id.tv_answerName, true);
            helper.setGone(R.id.tv_answer, true);

            // For example, answerer "T" and asker "S" give the text "T 回答  S:".
            helper.setText(R.id.tv_answerName, item.getAnswerOwner() + " 回答  " + item.getQuestionOwner() + ":");
            helper.setText(R.id.tv_answerTime, Util.timeStamp2Date(item.getAnswerTime()));
            helper.setVisible(R.id.tv_answerTime,false);
            helper.setText(R.id.tv_answer, item.getAnswer());
        }
    }


}
