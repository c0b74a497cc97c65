// Stand-in for the Tencent IM SDK (legacy TIM API): login, the user's listeners and an in-memory message
// store for one-to-one chats, written from the app's calls; not the vendor's code.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    /** 参数为空 */
    public static final int ERR_INVALID_PARAMETERS = 6017;
    /** 未登录 */
    public static final int ERR_NOT_LOGGED_IN = 6014;

    private static final TIMManager INSTANCE = new TIMManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Every message sent or delivered in this process, oldest first (the server's part). */
    private final List<TIMMessage> store = new ArrayList<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMUserConfig userConfig;
    private String loginUser;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void addMessageListener(TIMMessageListener listener) {
        synchronized (messageListeners) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        synchronized (messageListeners) {
            messageListeners.remove(listener);
        }
    }

    public void initStorage(final String identifier, final TIMCallBack callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(identifier)) {
                    callBack.onError(ERR_INVALID_PARAMETERS, "identifier is empty");
                } else {
                    callBack.onSuccess();
                }
            }
        });
    }

    /** Fails on an empty user id or signature; on success tells the connection and refresh listeners. */
    public void login(final String identifier, final String userSig, final TIMCallBack callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
                    callBack.onError(ERR_INVALID_PARAMETERS, "identifier or userSig is empty");
                    return;
                }
                loginUser = identifier;
                callBack.onSuccess();
                if (userConfig != null && userConfig.getConnectionListener() != null) {
                    userConfig.getConnectionListener().onConnected();
                }
                if (userConfig != null && userConfig.getRefreshListener() != null) {
                    userConfig.getRefreshListener().onRefresh();
                    userConfig.getRefreshListener().onRefreshConversation(getConversationList());
                }
            }
        });
    }

    /** Ends the session: no user is logged in afterwards, so nothing more is delivered to the old one. */
    public void logout(final TIMCallBack callBack) {
        post(new Runnable() {
            @Override
            public void run() {
                loginUser = null;
                callBack.onSuccess();
            }
        });
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The logged-in user's conversations, the most recent first. */
    public List<TIMConversation> getConversationList() {
        Map<String, TIMConversation> peers = new LinkedHashMap<>();
        for (TIMMessage msg : snapshot()) {
            String peer = msg.peerOf(loginUser);
            if (peer != null) {
                peers.remove(peer);
                peers.put(peer, new TIMConversation(TIMConversationType.C2C, peer));
            }
        }
        List<TIMConversation> list = new ArrayList<>(peers.values());
        Collections.reverse(list);
        return list;
    }

    List<TIMMessage> snapshot() {
        synchronized (store) {
            return new ArrayList<>(store);
        }
    }

    void save(TIMMessage msg) {
        synchronized (store) {
            store.add(msg);
        }
    }

    /**
     * Delivers a message from another user, as the server pushes it: it is kept, and when it is
     * addressed to the logged-in user the message listeners get it on the main thread.
     */
    public static TIMMessage deliver(String fromUser, String toUser, String text) {
        final TIMMessage msg = new TIMMessage(text);
        msg.sender = fromUser;
        msg.receiver = toUser;
        INSTANCE.save(msg);
        post(new Runnable() {
            @Override
            public void run() {
                if (msg.receiver.equals(INSTANCE.loginUser)) {
                    List<TIMMessageListener> listeners;
                    synchronized (INSTANCE.messageListeners) {
                        listeners = new ArrayList<>(INSTANCE.messageListeners);
                    }
                    for (TIMMessageListener l : listeners) {
                        if (l.onNewMessages(Collections.singletonList(msg))) {
                            break;
                        }
                    }
                }
            }
        });
        return msg;
    }
}
