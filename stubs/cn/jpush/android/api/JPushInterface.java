// Stand-in for the JPush client SDK: init, and alias and tags kept in memory; each alias/tag operation
// answers with a JPushMessage broadcast (action RECEIVE_MESSAGE, this package) that the app's
// JPushMessageReceiver gets on the main thread, written from the app's calls; not the vendor's code.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_IS_ALIAS = "cn.jpush.android.IS_ALIAS";

    private static boolean debug;
    private static boolean inited;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    public static void init(Context context) {
        inited = true;
        if (debug) {
            Log.d("JPushInterface", "init " + context.getPackageName());
        }
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        answer(context, sequence, true);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
        answer(context, sequence, true);
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
        answer(context, sequence, false);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
        answer(context, sequence, false);
    }

    /** The stand-in's error 6001 (未初始化) before init, else 0, with the alias/tags as they now stand. */
    private static void answer(Context context, int sequence, boolean isAlias) {
        JPushMessage msg = new JPushMessage(sequence, inited ? 0 : JPushMessage.ERROR_NOT_INITED,
                alias, new LinkedHashSet<>(tags));
        if (debug) {
            Log.d("JPushInterface", "sequence=" + sequence + " alias=" + alias + " tags=" + tags);
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, msg);
        intent.putExtra(EXTRA_IS_ALIAS, isAlias);
        context.sendBroadcast(intent);
    }
}
