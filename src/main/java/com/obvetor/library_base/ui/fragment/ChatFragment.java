/*
 * Hosts the Tencent IM chat layout for the conversation passed in the arguments under "chatInfo".
 * It sets up the title bar and the long-press menu on messages, and keeps the right-hand title
 * showing online or offline. The status starts from the value stored in BaseApplication and then
 * follows Integer events on the RxBus "timStatus" tag; each event is posted to the main thread
 * before the text changes. On pause any audio recording stops, and on destroy the bus subscription
 * is dropped and the chat is exited.
 */
package com.obvetor.library_base.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.rxbus.RxBus;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.tim.helper.ChatLayoutHelper;

public class ChatFragment extends BaseFragment {

    private View mBaseView;
    private TitleBarLayout mTitleBar;
    private TextView tv_right_title;
    private ChatLayout mChatLayout;
    private ChatInfo mChatInfo;
    private Handler mHandler=new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must be non-null here. If "chatInfo" is missing the fragment returns no
        // view, initView never runs and the fields stay null, which is why onDestroy and
        // setTimStatus check for null.
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if (mChatInfo == null) {
            return null;
        }

        mBaseView = inflater.inflate(R.layout.fragment_my_chat, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {


        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        mChatLayout.initDefault();
        ChatLayoutHelper.customizeChatLayout(getActivity(), mChatLayout);

        mChatLayout.setChatInfo(mChatInfo);

        mTitleBar = mChatLayout.getTitleBar();


        // The right title is given its text first, so getRightTitle below returns the TextView
        // that setTimStatus later rewrites.
        mTitleBar.setTitle("我：在线", ITitleBarLayout.POSITION.RIGHT);

        tv_right_title = mTitleBar.getRightTitle();

        ImageView img_right_title = mTitleBar.getRightIcon();

        mTitleBar.getMiddleTitle().setText(mChatInfo.getChatName());

        img_right_title.setVisibility(View.GONE);

        // The stored status is applied at once, so the title is correct before the first bus event
        // arrives.
        setTimStatus(BaseApplication.getTimStatus());

        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // A right-click listener is registered only for one-to-one (C2C) conversations.
        if (mChatInfo.getType() == TIMConversationType.C2C) {
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {

            }

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

        });


        RxBus.getDefault().subscribe(this, "timStatus", new RxBus.Callback<Integer>() {
            @Override
            public void onEvent(Integer status) {
                // Posting through the main-looper handler runs the TextView update on the UI
                // thread, whatever thread the bus delivers the event on.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTimStatus(status);
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops any voice recording in progress when the screen loses focus.
        AudioPlayer.getInstance().stopRecord();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        // mChatLayout is still null when onCreateView returned early for missing chat info.
        if (mChatLayout != null) {
            mChatLayout.exitChat();
        }
    }


    private void setTimStatus(int status) {
        // Nothing happens before the title view exists or once the fragment has no activity, since
        // getResources() needs an attached fragment.
        if (tv_right_title != null && getActivity() != null) {

            // Only 1 means online; every other value, including 0, shows offline in grey.
            if (status == 1) {
                tv_right_title.setText("我：在线");
                tv_right_title.setTextColor(getResources().getColor(R.color.black_333333));
            } else {
                tv_right_title.setText("我：离线");
                tv_right_title.setTextColor(getResources().getColor(R.color.gray_cecece));
            }
        }
    }


}
