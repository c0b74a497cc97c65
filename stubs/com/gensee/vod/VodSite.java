// Stand-in for the Gensee SDK: the VOD site, answered locally on the main thread. The vod id of a recording is its number;
// a live session's chat and Q&A (com.gensee.player.Player) are kept as that number's recording and paged back as history.
// Written from the app's calls; not the vendor's code.
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodSite {

    private static final int PAGE_SIZE = 20;
    /**
     * Recordings live only in this static map in process memory, so every chat and Q&A history is
     * empty again after the process restarts, unlike the Gensee SDK, which loads a recording and
     * its history from the Gensee server.
     */
    private static final Map<String, Recording> RECORDINGS = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodListener listener;

    public interface OnVodListener {
        void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more);

        void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more);

        void onVodErr(int errCode);

        void onVodObject(String vodId);

        void onVodDetail(VodObject vodObject);
    }

    /** 一个课堂的录制：开始时间，聊天和问答（时间是相对开始时间的毫秒数） */
    public static class Recording {
        public final long startTime = System.currentTimeMillis();
        public final List<ChatMsg> chats = new ArrayList<>();
        public final List<QAMsg> qas = new ArrayList<>();
    }

    public static Recording recording(String number) {
        Recording r = RECORDINGS.get(number);
        if (r == null) {
            r = new Recording();
            RECORDINGS.put(number, r);
        }
        return r;
    }

    /** 0 表示参数可用，否则是 onVodErr 的错误码 */
    public static int check(InitParam p) {
        if (p == null) {
            return -107;
        } else if (StringUtil.isEmpty(p.getDomain())) {
            return -100;
        } else if (StringUtil.isEmpty(p.getNumber())) {
            return 15;
        } else if (p.getServiceType() == null) {
            return -106;
        }
        return 0;
    }

    public static void init(Context context, Object callback) {
    }

    public VodSite(Context context) {
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(InitParam p) {
        final int err = check(p);
        final String vodId = err == 0 ? p.getNumber() : null;
        if (err == 0) {
            recording(vodId);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (err == 0) {
                    listener.onVodObject(vodId);
                } else {
                    listener.onVodErr(err);
                }
            }
        });
    }

    public void getVodDetail(String vodId) {
        final Recording r = known(vodId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (r != null) {
                    listener.onVodDetail(new VodObject(r.startTime));
                }
            }
        });
    }

    public void getChatHistory(final String vodId, final int page) {
        final Recording r = known(vodId);
        if (r == null) {
            return;
        }
        final List<ChatMsg> out = new ArrayList<>();
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < r.chats.size() && i < from + PAGE_SIZE; i++) {
            ChatMsg m = r.chats.get(i);
            // 每次给新对象：app 会改写历史消息的时间
            out.add(new ChatMsg(m.getId(), m.getSender(), m.getSenderId(), m.getContent(), m.getRichText(), m.getTimeStamp()));
        }
        final boolean more = from + PAGE_SIZE < r.chats.size();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onChatHistory(vodId, out, page, more);
            }
        });
    }

    public void getQaHistory(final String vodId, final int page) {
        final Recording r = known(vodId);
        if (r == null) {
            return;
        }
        final List<QAMsg> out = new ArrayList<>();
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < r.qas.size() && i < from + PAGE_SIZE; i++) {
            QAMsg m = r.qas.get(i);
            out.add(new QAMsg(m.getQuestId(), m.getQuestion(), m.getQuestOwnerName(), m.getQuestOwnerId(), m.getQuestTimgstamp()));
        }
        final boolean more = from + PAGE_SIZE < r.qas.size();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQaHistory(vodId, out, page, more);
            }
        });
    }

    /** 没有 getVodObject 过的 id 报 19（点播编号或id不存在） */
    private Recording known(String vodId) {
        final Recording r = RECORDINGS.get(vodId);
        if (r == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVodErr(19);
                }
            });
        }
        return r;
    }
}
