/*
 * Drives a live session through one Player. initData creates it, gives it to the chat fragment,
 * adds all three tab fragments and then joins with the InitParam from the Intent. Player callbacks
 * come back to this activity, which turns chat and Q&A messages into ChatItemMsg and QaInfo beans
 * for the fragments. The fragments send user input back through their listener interfaces, and
 * those calls become Player calls. Tab switching only hides and shows fragments, tracked by
 * current, and onDestroy leaves the session.
 */
package com.obvetor.library_base.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.player.Player;
import com.gensee.view.GSVideoView;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseActivity;
import com.obvetor.library_base.common.bean.ChatItemMsg;
import com.obvetor.library_base.common.bean.QaInfo;
import com.obvetor.library_base.common.widget.dialog.CommonAlertDialog;
import com.obvetor.library_base.common.widget.dialog.ConfirmDistributionDialog;
import com.obvetor.library_base.ui.fragment.ChatRoomFragment;
import com.obvetor.library_base.ui.fragment.EvaluateFragment;
import com.obvetor.library_base.ui.fragment.QaFragment;

/**
 * 直播页面：上方视频，下方聊天、问答、评价三个标签（ChatRoomFragment / QaFragment / EvaluateFragment）。
 * GenseeHelper.startLive 带 INIT_PARAM、sectionId、sectionName 启动。
 */
public class LivePlayerActivity extends BaseActivity implements View.OnClickListener, Player.OnPlayListener,
        ChatRoomFragment.OnChatFragmentListener, QaFragment.OnQaFragmentListener {

    private Player mPlayer;
    private ImageView btn_goBack;
    private TextView tv_introduction;
    private TextView btn_chatRoom, btn_QA, btn_evaluate;
    private View chatRoom_line, qa_line, evaluate_line;

    private ChatRoomFragment chatRoomFragment;
    private QaFragment qaFragment;
    private EvaluateFragment evaluateFragment;
    /**
     * The fragment now shown in fl_live_content, which showPanel reads to know which one to hide.
     */
    private Fragment current;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_liveplayer;
    }

    @Override
    protected void initUI() {
        GSVideoView gsVideoView = findViewById(R.id.gs_videoView);
        gsVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        btn_goBack = findViewById(R.id.btn_goBack);
        btn_goBack.setOnClickListener(this);
        tv_introduction = findViewById(R.id.tv_introduction);
        btn_chatRoom = findViewById(R.id.btn_chatRoom);
        btn_chatRoom.setOnClickListener(this);
        btn_QA = findViewById(R.id.btn_QA);
        btn_QA.setOnClickListener(this);
        btn_evaluate = findViewById(R.id.btn_evaluate);
        btn_evaluate.setOnClickListener(this);
        chatRoom_line = findViewById(R.id.chatRoom_line);
        qa_line = findViewById(R.id.qa_line);
        evaluate_line = findViewById(R.id.evaluate_line);
    }

    @Override
    protected void initData() {
        super.initData();
        tv_introduction.setText(getIntent().getStringExtra("sectionName"));
        // Created before the fragments because ChatRoomFragment receives it through setPlayer.
        mPlayer = new Player();

        chatRoomFragment = new ChatRoomFragment();
        chatRoomFragment.setPlayer(mPlayer);
        chatRoomFragment.setOnChatFragmentListener(this);
        qaFragment = new QaFragment();
        qaFragment.setOnQaFragmentListener(this);
        evaluateFragment = new EvaluateFragment();
        evaluateFragment.setSectionId(getIntent().getStringExtra("sectionId"));
        // All three fragments are added once and two are hidden, so switching tabs keeps each
        // fragment's state. commitNow applies this at once, so later hide and show transactions
        // find them already added.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_live_content, chatRoomFragment)
                .add(R.id.fl_live_content, qaFragment).hide(qaFragment)
                .add(R.id.fl_live_content, evaluateFragment).hide(evaluateFragment)
                .commitNow();
        current = chatRoomFragment;
        // Styles the chat tab as selected to match the fragment that is visible.
        selectTab(btn_chatRoom, chatRoom_line);

        // Joining comes last, after the fragments exist, because onChat and onQa forward messages
        // straight into them.
        InitParam initParam = (InitParam) getIntent().getSerializableExtra("INIT_PARAM");
        mPlayer.join(this, initParam, this);
    }

    @Override
    public void onClick(View view) {
        if (view == btn_goBack) {
            finish();
        } else if (view == btn_chatRoom) {
            showPanel(chatRoomFragment, btn_chatRoom, chatRoom_line);
        } else if (view == btn_QA) {
            showPanel(qaFragment, btn_QA, qa_line);
        } else if (view == btn_evaluate) {
            showPanel(evaluateFragment, btn_evaluate, evaluate_line);
        }
    }

    private void showPanel(Fragment fragment, TextView tab, View line) {
        // Clicking the tab that is already visible skips the transaction but still refreshes the
        // tab styling.
        if (fragment != current) {
            getSupportFragmentManager().beginTransaction().hide(current).show(fragment).commit();
            current = fragment;
        }
        selectTab(tab, line);
    }

    //选中的标签蓝色并显示下划线
    private void selectTab(TextView tab, View line) {
        // Both arrays use one order, so tabs[i] and lines[i] belong to the same tab.
        TextView[] tabs = {btn_chatRoom, btn_QA, btn_evaluate};
        View[] lines = {chatRoom_line, qa_line, evaluate_line};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(tabs[i] == tab ? R.color.blue_light : R.color.black_333333));
            lines[i].setVisibility(lines[i] == line ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSendMsg(String content, String richText) {
        // Called by ChatRoomFragment, and sends both the plain and the rich text to the public
        // chat.
        mPlayer.chatToPublic(content, richText);
    }

    @Override
    public void onQaMsg(String content) {
        mPlayer.question(content);
    }

    @Override
    public void onJoin(int result) {
        FLog.i("live onJoin:" + result);
        // 0 is treated as a successful join. Any other value is shown inside the dialog text, and
        // confirming the dialog closes the page.
        if (result == 0) {
            showShortToast("已进入直播间");
            return;
        }
        CommonAlertDialog alertDialog = new CommonAlertDialog(this, "进入直播间失败（" + result + "）", false, true, "", "确定");
        alertDialog.setOnBtnOnClickListener(new ConfirmDistributionDialog.OnBtnOnClickListener() {
            @Override
            public void onCancel(View v) {

            }

            @Override
            public void onComfirm(View v) {
                // Dismisses the dialog before finishing so it does not outlive the activity that
                // showed it.
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onChat(ChatMsg msg) {
        // Each public chat message is wrapped with message type 1 before it reaches the chat list.
        ChatItemMsg chatItemMsg = new ChatItemMsg();
        chatItemMsg.setChatMsg(msg);
        chatItemMsg.setMsgType(1);
        chatRoomFragment.setNewMsg(chatItemMsg);
    }

    @Override
    public void onQa(QAMsg msg) {
        // Copies the question and answer fields one to one from the QAMsg into a QaInfo for the
        // Q&A list.
        QaInfo qaInfo = new QaInfo();
        qaInfo.setQuestionId(msg.getQuestId());
        qaInfo.setQuestion(msg.getQuestion());
        qaInfo.setQuestionOwner(msg.getQuestOwnerName());
        qaInfo.setQaOwnerId(msg.getQuestOwnerId());
        qaInfo.setQuestionTime(msg.getQuestTimgstamp());
        qaInfo.setAnswerId(msg.getAnswerId());
        qaInfo.setAnswer(msg.getAnswer());
        qaInfo.setAnswerOwner(msg.getAnswerOwner());
        qaInfo.setAnswerTime(msg.getAnswerTimestamp());
        qaFragment.setNewQa(qaInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the live session when the page is destroyed.
        mPlayer.leave();
    }
}
