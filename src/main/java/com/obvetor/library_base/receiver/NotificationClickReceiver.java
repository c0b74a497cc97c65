/*
 * Handles a notification-click broadcast. It copies the sender id, name and IM type from the
 * extras into an ImPushEvent and posts it on the default RxBus.
 */
package com.obvetor.library_base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.rxbus.RxBus;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.common.eventbus.ImPushEvent;

/**
 * 点击 IM 通知：把发送者交给 MainActivity（ImPushEvent），由它打开聊天界面。
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ImPushEvent event = new ImPushEvent(intent.getStringExtra("fromUserId"));
        event.setFromUserName(intent.getStringExtra("fromUserName"));
        // Falls back to 1 when the extra is absent, while missing string extras stay null.
        event.setImType(intent.getIntExtra("imType", 1));
        FLog.i("点击IM通知，fromUserId：" + event.getTargetId());
        RxBus.getDefault().post(event);
    }
}
