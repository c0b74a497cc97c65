// Stand-in for the Gensee SDK: a VOD player with no media. play() takes a vod id (online) or the folder a download wrote
// (offline; error 1 when its record.dat is gone); the length is computed from the vod id (10-59 min); play/pause/seek/speed
// change the state the getters return; while playing, onPosition comes every second and onPlayStop at the end;
// callbacks on the main thread. Written from the app's calls; not the vendor's code.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gensee.entity.DocInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class VODPlayer extends GSOLPlayer {

    public interface OnVodPlayListener extends OnOLPlayListener {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnOLPlayListener listener;
    private int duration;
    private boolean playing;
    private int basePos;
    private long baseTime;
    private PlaySpeed speed = PlaySpeed.SPEED_NORMAL;
    /** 播放中每秒报告位置，到结尾时停止 */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            int pos = getPosition();
            listener.onPosition(pos);
            if (pos >= duration) {
                basePos = duration;
                playing = false;
                listener.onPlayStop();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Empty, so nothing is drawn into the view, unlike the SDK player, which renders the
     * recording's video there.
     */
    public void setGSVideoView(GSVideoView view) {
    }

    public void setGSDocViewGx(GSDocViewGx view) {
    }

    public void play(String idOrPath, OnOLPlayListener l, String s, boolean b) {
        listener = l;
        playing = false;
        duration = 0;
        String vodId = idOrPath;
        if (idOrPath != null && new File(idOrPath).isAbsolute()) {
            try (BufferedReader r = new BufferedReader(new FileReader(new File(idOrPath, "record.dat")))) {
                vodId = r.readLine();
            } catch (IOException e) {
                vodId = null;
            }
        }
        if (vodId == null || vodId.length() == 0) {
            error(1);
            return;
        }
        duration = (10 + (vodId.hashCode() & 0x7fffffff) % 50) * 60000;
        basePos = 0;
        baseTime = SystemClock.uptimeMillis();
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(0, true, duration, new ArrayList<DocInfo>());
                listener.onVideoStart();
            }
        });
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        basePos = getPosition();
        playing = false;
        handler.removeCallbacks(tick);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayPause();
            }
        });
    }

    public void resume() {
        if (playing || duration == 0) {
            return;
        }
        baseTime = SystemClock.uptimeMillis();
        playing = true;
        handler.postDelayed(tick, 1000);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayResume();
            }
        });
    }

    public void seekTo(int position) {
        if (duration == 0) {
            error(5);
            return;
        }
        basePos = Math.max(0, Math.min(position, duration));
        baseTime = SystemClock.uptimeMillis();
        final int pos = basePos;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSeek(pos);
            }
        });
    }

    public void setSpeed(PlaySpeed speed, Object callback) {
        basePos = getPosition();
        baseTime = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public void release() {
        playing = false;
        duration = 0;
        handler.removeCallbacksAndMessages(null);
    }

    /** 当前位置（毫秒）：上次定位的位置加上之后按倍速走过的时间 */
    public int getPosition() {
        if (!playing) {
            return basePos;
        }
        long pos = basePos + (long) ((SystemClock.uptimeMillis() - baseTime) * speed.rate);
        return (int) Math.min(pos, duration);
    }

    public boolean isPlaying() {
        return playing;
    }

    public PlaySpeed getSpeed() {
        return speed;
    }

    private void error(final int code) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code);
            }
        });
    }
}
