/*
 * Shows question-and-answer entries in a vertical list and passes text typed into the input box to
 * a registered listener. Entries arrive through setNewQa, which either replaces the entry with the
 * same question id or appends a new one. It then sends a message to the handler inherited from the
 * base class, and onHandlerMessage refreshes the adapter and scrolls to the last entry. initUI
 * must have run before a refresh message is handled, because it creates the list view and the
 * adapter that the handler uses.
 */
package com.obvetor.library_base.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseFragment;
import com.obvetor.library_base.common.bean.QaInfo;
import com.obvetor.library_base.ui.adapter.QaAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class QaFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView rlv_qa;
    private EditText ed_qa;
    private TextView btn_send;

    private QaAdapter qaAdapter;
    /**
     * The adapter receives this same list instance and it is only changed in place, never
     * reassigned, so notifyDataSetChanged is enough to show new entries.
     */
    private List<QaInfo> qaInfoList = new ArrayList<>();

    private OnQaFragmentListener listener;

    private static final int REFRESH_PUBLIC_LIST = 10;

    @Override
    protected int setRootLayoutId() {
        return R.layout.fragment_qaview;
    }

    @Override
    protected void initUI(View rootLayout) {
        rlv_qa = (RecyclerView) rootLayout.findViewById(R.id.rlv_qa);
        rlv_qa.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        ed_qa = (EditText) rootLayout.findViewById(R.id.ed_qa);
        btn_send = (TextView) rootLayout.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        qaAdapter = new QaAdapter(R.layout.item_qa, qaInfoList);
        rlv_qa.setAdapter(qaAdapter);

    }

    @Override
    protected void initData() {

    }

    /**
     * Matches on question id and replaces only the first match. Existing entries with a null id
     * never match, and an incoming entry with a null id is always appended. Example: with ids [A,
     * B], an incoming B replaces index 1, while an incoming C makes the list [A, B, C].
     */
    public void setNewQa(QaInfo qaInfo) {
        if (qaInfoList != null) {
            boolean isHaveData = false;
            for (int i = 0; i < qaInfoList.size(); i++) {
                if (qaInfoList.get(i).getQuestionId() != null && qaInfoList.get(i).getQuestionId().equals(qaInfo.getQuestionId())) {
                    qaInfoList.set(i, qaInfo);
                    isHaveData = true;
                    break;
                }
            }
            if (!isHaveData) {
                qaInfoList.add(qaInfo);
            }
            // The adapter update and the scroll happen in onHandlerMessage when this message is
            // handled, not here.
            mMainHandler.sendEmptyMessage(REFRESH_PUBLIC_LIST);

        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case REFRESH_PUBLIC_LIST:
                qaAdapter.notifyDataSetChanged();
                // With a single entry the list is already showing it, so scrolling is done only
                // when there are two or more entries.
                if (qaInfoList != null && qaInfoList.size() > 1) {
                    rlv_qa.scrollToPosition(qaInfoList.size() - 1);
                }

                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btn_send) {
            if (listener != null) {
                String content = ed_qa.getText().toString();
                // Only an exactly empty string is blocked, so whitespace-only text is still sent.
                // The box is cleared only after the listener has received the text.
                if (!"".equals(content)) {
                    listener.onQaMsg(content);
                    ed_qa.setText("");
                }
            }
        }
    }

    public void setOnQaFragmentListener(OnQaFragmentListener listener) {
        this.listener = listener;
    }

    public interface OnQaFragmentListener {
        void onQaMsg(String content);
    }
}
