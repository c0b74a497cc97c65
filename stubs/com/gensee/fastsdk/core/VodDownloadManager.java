// Stand-in for the Gensee SDK (fastsdk): VOD downloads done locally: one at a time, progress 25/50/75/100 on the main thread,
// then a small file <dir>/0/<vodId>/record.dat holding the vod id. Written from the app's calls; not the vendor's code.
package com.gensee.fastsdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VodDownloadManager {

    private static final long STEP_MS = 200;
    private static VodDownloadManager ins;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 排队和正在下载的条目，第一个是正在下载的 */
    private final List<VodDownLoadEntity> list = new ArrayList<>();
    private VodDownLoadEntity current;
    private String dir;
    private VodDownLoader.OnDownloadListener callback;
    private boolean autoNext;

    public static synchronized VodDownloadManager getIns() {
        if (ins == null) {
            ins = new VodDownloadManager();
        }
        return ins;
    }

    public void initDownLoader(Context context, String dir) {
        this.dir = dir;
    }

    public void setUICallback(VodDownLoader.OnDownloadListener callback) {
        this.callback = callback;
    }

    public void setAutoDownloadNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    public List<VodDownLoadEntity> getDownloadList() {
        return new ArrayList<>(list);
    }

    public void download(final String vodId) {
        if (find(vodId) != null) {
            return;
        }
        VodDownLoadEntity entity = new VodDownLoadEntity(vodId);
        list.add(entity);
        post(entity, 0, new Runnable() {
            @Override
            public void run() {
                callback.onDLPrepare(vodId);
            }
        });
        if (current == null) {
            start(entity);
        }
    }

    public void stop(String vodId) {
        final VodDownLoadEntity entity = remove(vodId);
        if (entity != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDLStop(entity.getDownLoadId());
                }
            });
            next();
        }
    }

    public void delete(String vodId) {
        remove(vodId);
        File d = new File(dir, "0/" + vodId);
        File[] files = d.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        d.delete();
        next();
    }

    public void delete(List<String> vodIds) {
        for (String vodId : vodIds) {
            delete(vodId);
        }
    }

    private void start(final VodDownLoadEntity entity) {
        current = entity;
        final String vodId = entity.getDownLoadId();
        post(entity, 0, new Runnable() {
            @Override
            public void run() {
                callback.onDLStart(vodId);
            }
        });
        // The SDK reports real transfer progress as data arrives; this stub sends 25, 50, 75 and
        // 100 at fixed 200 ms steps with no network access, so neither the progress nor the timing
        // reflects the recording's size.
        for (int i = 1; i <= 4; i++) {
            final int position = i * 25;
            post(entity, i * STEP_MS, new Runnable() {
                @Override
                public void run() {
                    callback.onDLPosition(vodId, position);
                    if (position == 100) {
                        finish(entity);
                    }
                }
            });
        }
    }

    private void finish(VodDownLoadEntity entity) {
        String vodId = entity.getDownLoadId();
        list.remove(entity);
        current = null;
        File d = new File(dir, "0/" + vodId);
        d.mkdirs();
        try (FileWriter w = new FileWriter(new File(d, "record.dat"))) {
            w.write(vodId);
            callback.onDLFinish(vodId, d.getAbsolutePath());
        } catch (IOException e) {
            callback.onDLError(vodId, -1);
        }
        next();
    }

    private void next() {
        if (current == null && autoNext && !list.isEmpty()) {
            start(list.get(0));
        }
    }

    private VodDownLoadEntity remove(String vodId) {
        VodDownLoadEntity entity = find(vodId);
        if (entity != null) {
            list.remove(entity);
            handler.removeCallbacksAndMessages(entity);
            if (entity == current) {
                current = null;
            }
        }
        return entity;
    }

    private VodDownLoadEntity find(String vodId) {
        for (VodDownLoadEntity e : list) {
            if (e.getDownLoadId().equals(vodId)) {
                return e;
            }
        }
        return null;
    }

    /** token 是条目本身，停止或删除时按它取消还没送出的回调 */
    private void post(VodDownLoadEntity token, long delay, Runnable r) {
        handler.postAtTime(r, token, SystemClock.uptimeMillis() + delay);
    }
}
