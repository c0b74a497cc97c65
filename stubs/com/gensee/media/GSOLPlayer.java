// Stand-in for the Gensee SDK: holds the playback callback interface the app implements, written from the app's calls; not the vendor's code.
package com.gensee.media;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

public class GSOLPlayer {

    public interface OnOLPlayListener {
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docs);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int position, int width, int height);

        void onPageSize(int position, int width, int height);

        void onSeek(int position);

        void onAudioLevel(int level);

        void onCaching(boolean caching);

        void onVideoStart();

        void onChat(List<ChatMsg> list);

        void onDocInfo(List<DocInfo> list);

        void onChatCensor(String type, String id);

        void onError(int errCode);

        void onBroadCastMsg(List<BroadCastMsg> list);

        void onLayoutSet(int i, int i1);

        void onRecordInfo(long l, long l1, long l2);
    }
}
