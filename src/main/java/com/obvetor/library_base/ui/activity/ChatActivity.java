/*
 * Hosts a single ChatFragment in the activity's empty_view container.
 */
package com.obvetor.library_base.ui.activity;

import com.obvetor.library_base.R;
import com.obvetor.library_base.base.BaseActivity;
import com.obvetor.library_base.ui.fragment.ChatFragment;

/**
 * 单聊页面：把 Intent 里的 "chatInfo"（TUIKit ChatInfo）交给 ChatFragment 显示。
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected int setContentViewId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initUI() {
        ChatFragment chatFragment = new ChatFragment();
        // The whole extras bundle becomes the fragment's arguments, so the fragment reads the same
        // "chatInfo" key the caller put in the Intent.
        chatFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss does not throw if the activity state has already been saved when
        // initUI runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, chatFragment).commitAllowingStateLoss();
    }
}
