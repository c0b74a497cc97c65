// Stand-in for the JPush client SDK: receiver of alias/tag answers (declare a subclass in the manifest
// with action cn.jpush.android.intent.RECEIVE_MESSAGE), written from the app's calls; not the vendor's code.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        JPushMessage msg = (JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
        if (intent.getBooleanExtra(JPushInterface.EXTRA_IS_ALIAS, false)) {
            onAliasOperatorResult(context, msg);
        } else {
            onTagOperatorResult(context, msg);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
