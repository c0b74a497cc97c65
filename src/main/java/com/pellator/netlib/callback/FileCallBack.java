/*
 * Saves a response body to a file while reporting progress, as the parse step of a request
 * callback. The target directory is created when it is absent. The body is copied in 8192-byte
 * reads, each one posting a progress update to the main thread. The written File is returned as
 * the parse result.
 */
package com.pellator.netlib.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 下载文件：把响应体保存为 destFileDir/destFileName，进度在主线程回调
 */
public abstract class FileCallBack extends IFCallBack<File> {

    private String destFileDir;
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * @param progress 0~1
     * @param total    文件总大小（未知时为 -1）
     */
    public abstract void inProgress(float progress, long total);

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        // contentLength is -1 when the length is unknown, and total is passed unchanged to every
        // inProgress call.
        final long total = response.body().contentLength();
        long sum = 0;
        byte[] buf = new byte[8192];
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Worked example: after 16384 of 65536 bytes, progress is 0.25. When total is -1
                // or 0, progress stays 0 instead of being divided by it.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                // progress and total are final, so the posted lambda keeps this read's values.
                // There is one post per read.
                runOnUi(() -> inProgress(progress, total));
            }
            fos.flush();
        } finally {
            // The finally block closes both streams even when a read or write throws, and the
            // exception still reaches the caller.
            fos.close();
            is.close();
        }
        return file;
    }
}
