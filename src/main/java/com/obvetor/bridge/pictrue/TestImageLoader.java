/*
 * Loads images for the preview library. A local path is decoded on the calling thread. An http or
 * https address is downloaded on a new background thread, and the bitmap is posted back to the
 * ImageView on its UI thread. Failures are only logged.
 */
package com.obvetor.bridge.pictrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.obvetor.base.utils.log.FLog;
import com.previewlibrary.loader.IZoomMediaLoader;

import java.io.InputStream;
import java.net.URL;

/**
 * 图片浏览用的加载器：本地路径直接解码，网址在子线程下载后显示
 */
public class TestImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(final ImageView imageView, final String path) {
        if (path == null) {
            // A null path leaves the ImageView unchanged.
            return;
        }
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path.replace("file://", "")));
            return;
        }
        // Network reads are not allowed on the main thread, so each remote image gets its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(path).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only be touched on the UI thread, so the bitmap is handed back
                    // through post.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // On a failed download, the image stays as it was and only a log line is
                    // written.
                    FLog.e("TestImageLoader", path + " " + e.getMessage());
                }
            }
        }).start();
    }
}
