// Stand-in for the Gensee SDK: the live-class player, answered locally on the main thread. join() succeeds or fails from the
// InitParam (same codes as VodSite.onVodErr); public chat and questions sent are echoed to the listener and kept in the
// room's recording (VodSite), which the recorded lesson pages back. The app calls textFilter (ChatRoomFragment); join, leave,
// chatToPublic, question and OnPlayListener are for the live screen (LivePlayerActivity). Written from the app's calls; not the vendor's code.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.vod.VodSite;

public class Player {

    public interface OnPlayListener {
        /** 0 表示已加入，否则是错误码 */
        void onJoin(int result);

        void onChat(ChatMsg msg);

        void onQa(QAMsg msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InitParam param;
    private VodSite.Recording room;
    private OnPlayListener listener;

    public void join(Context context, InitParam p, OnPlayListener l) {
        listener = l;
        final int result = VodSite.check(p);
        if (result == 0) {
            param = p;
            room = VodSite.recording(p.getNumber());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onJoin(result);
            }
        });
    }

    public void leave() {
        room = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** 没有敏感词表：原样返回 */
    public String textFilter(String src) {
        return src;
    }

    public void chatToPublic(String content, String richText) {
        if (room == null) {
            return;
        }
        long now = System.currentTimeMillis();
        String id = String.valueOf(room.chats.size() + 1);
        room.chats.add(new ChatMsg(id, param.getNickName(), param.getUserId(), content, richText, now - room.startTime));
        final ChatMsg msg = new ChatMsg(id, param.getNickName(), param.getUserId(), content, richText, now);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onChat(msg);
            }
        });
    }

    public void question(String content) {
        if (room == null) {
            return;
        }
        long now = System.currentTimeMillis();
        String id = String.valueOf(room.qas.size() + 1);
        room.qas.add(new QAMsg(id, content, param.getNickName(), param.getUserId(), now - room.startTime));
        final QAMsg msg = new QAMsg(id, content, param.getNickName(), param.getUserId(), now);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQa(msg);
            }
        });
    }
}
