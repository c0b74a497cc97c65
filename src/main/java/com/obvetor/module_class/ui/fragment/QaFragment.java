/*
 * Shows a question-and-answer list with a text box and a send button, and hands non-empty text to
 * an OnQaFragmentListener. Incoming entries come through setNewQa, which replaces the entry with
 * the same question id or appends a new one. It then posts REFRESH_PUBLIC_LIST so that
 * handleMessage refreshes QaAdapter and scrolls to the end. qaInfoList is the list the adapter was
 * built with, so changes show on screen only after that refresh.
 */
package com.obvetor.module_class.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.module_class.R;
import com.obvetor.library_base.common.bean.QaInfo;
import com.obvetor.module_class.ui.adapter.QaAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class QaFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The what code this fragment's handler uses to redraw the question list.
     */
    private static final int REFRESH_PUBLIC_LIST = 10;

    private RecyclerView rlv_qa;
    private EditText ed_qa;
    private TextView btn_send;
    private List<QaInfo> qaInfoList = new ArrayList<>();
    private QaAdapter qaAdapter; // 问答适配器
    private OnQaFragmentListener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qaview;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case REFRESH_PUBLIC_LIST:// 刷新问答列表
                qaAdapter.notifyDataSetChanged();
                // Scrolls only when there are at least two entries. For example, with 3 entries it
                // scrolls to position 2.
                if (qaInfoList != null && qaInfoList.size() > 1) {
                    rlv_qa.scrollToPosition(qaInfoList.size() - 1);
                }
                break;
        }

    }

    @Override
    protected void initView(View v) {
        rlv_qa = (RecyclerView) v.findViewById(R.id.rlv_qa);
        rlv_qa.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        ed_qa = (EditText) v.findViewById(R.id.ed_qa);
        btn_send = (TextView) v.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        qaAdapter = new QaAdapter(R.layout.item_qa, qaInfoList);
        rlv_qa.setAdapter(qaAdapter);

    }


    @Override
    protected void initData() {
    }


    @Override
    public void onClick(View v) {
        // Compares the view object itself, not its id.
        if (v == btn_send) {
            if (listener != null) {
                String text = ed_qa.getText().toString();
                // Only the exact empty string is skipped; text made only of spaces is still passed
                // on.
                if (!"".equals(text)) {
                    listener.onQaMsg(text);
                    // The box is cleared only after the listener has the text; with no listener
                    // the text stays.
                    ed_qa.setText("");
                }
            }
        }
    }

    public interface OnQaFragmentListener {
        public void onQaMsg(String msg);
    }

    public void setOnQaFragmentListener(OnQaFragmentListener listener) {
        this.listener = listener;
    }


    public void setNewQa(QaInfo qa) {
        if (qaInfoList != null) {
            // For example, with ids [a, b], an incoming entry with id b replaces index 1 and the
            // size stays 2, while id c is appended at index 2.
            boolean updated = false;
            for (int i = 0; i < qaInfoList.size(); i++) {
                if (qaInfoList.get(i).getQuestionId().equals(qa.getQuestionId())) {
                    updated = true;// 更新消息
                    qaInfoList.set(i, qa);
                    // Only the first entry with a matching id is replaced.
                    break;
                }
            }
            if (!updated) {
                qaInfoList.add(qa);
            }

            // Posted for both replacements and additions, so an updated answer is redrawn too.
            handler.sendEmptyMessage(REFRESH_PUBLIC_LIST);
        }
    }

}
