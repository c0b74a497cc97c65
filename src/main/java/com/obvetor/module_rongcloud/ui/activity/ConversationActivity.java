/*
 * Opens a chat screen described by the intent's data URI. The title comes from the "title" query
 * parameter, and the conversation type comes from the URI's last path segment, upper-cased and
 * matched to an enum constant; for example, a URI ending in "/private?title=x" gives type PRIVATE
 * and title "x". The hardware back key and onBackPressed both ask the embedded conversation
 * fragment first, while the title bar's back icon finishes the activity directly.
 */
package com.obvetor.module_rongcloud.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.obvetor.base.app.AbsTitleActivity;
import com.obvetor.base.utils.StatusBarUtil;
import com.obvetor.module_rongcloud.R;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class ConversationActivity extends AbsTitleActivity {
    private String title;
    /**
     * Set in onCreate from the URI; valueOf throws IllegalArgumentException if the segment names
     * no constant.
     */
    private Conversation.ConversationType mConversationType;

    private void initTitle(){
        setTitleText(title,null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onBackPressed() {
        // The fragment is asked first; the default back handling, which finishes the activity,
        // runs only if the fragment reports false.
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        boolean backResult = fragment.onBackPressed();
        if( !backResult )
            super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without a data URI, title and type stay null, and the status bar setup and title are
        // skipped.
        if (intent == null || intent.getData() == null)
            return ;

        title = intent.getData().getQueryParameter("title");
        // Locale.US keeps the upper-casing independent of the device language, so a letter such as
        // "i" always becomes "I".
        String conversationType = intent.getData().getLastPathSegment().toUpperCase(Locale.US);
        mConversationType = Conversation.ConversationType.valueOf(conversationType);

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this,0x55000000);
        }
        initTitle();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed here and goes to onBackPressed, so the fragment is
        // asked before the activity finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here so that the fragment decides; returning true stops the default
            // handling.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void updateTitleUI() {
        setRootBackgroundColor(Color.WHITE);
        setBodyBackgroundColor(Color.WHITE);
        setTitleBarColor(Color.WHITE);
        setTitleTextColor(getResources().getColor(com.obvetor.base.R.color.black_333333));
        // The icon's listener calls finish directly, so the conversation fragment is not asked,
        // unlike the hardware back key.
        setLeftIcon(R.drawable.icon_back,null);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightTextSize(14);
    }
}
