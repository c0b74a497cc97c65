/*
 * Overlay that covers the activity's content view with a splash image and a skip button that
 * counts down once per second on the main thread. showSplashView reads the image saved by an
 * earlier updateSplashData call, falls back to a resource, attaches the view and starts the
 * countdown. updateSplashData downloads the next image on a background thread and records its urls
 * only after the file is in place. The view ends by removing itself and tells the listener, except
 * after a handled image click.
 */
package com.obvetor.library_base.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.base.utils.log.FLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 闪屏：盖在 Activity 内容之上，显示上次缓存的广告图（没有则显示默认图）若干秒，右上角“跳过”倒计时。
 * 广告图由 updateSplashData 下载到本地，下次启动时显示；图片地址存在 SharedPreferences "splash" 的
 * splash_img_url 里（SplashActivity 读它判断广告是否变化）。
 */
public class SplashView extends FrameLayout {

    /**
     * Preferences file holding the image and click urls of the cached splash.
     */
    private static final String SP_NAME = "splash";
    private static final String IMG_URL = "splash_img_url";
    private static final String ACT_URL = "splash_act_url";
    /**
     * File name under getFilesDir() for the cached image; downloads go to this name plus ".tmp"
     * first.
     */
    private static final String IMG_FILE = "splash_img";

    /**
     * A main-looper handler, so countdown ticks can update the skip text.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView skipView;
    private final ImageView imageView;
    private OnSplashViewActionListener listener;
    /**
     * Set only when a cached image is shown; with the default image, clicks pass null.
     */
    private String actionUrl;
    private int seconds;

    /**
     * Runs at once and then each second. With 3 seconds it shows 3, 2 and 1 and dismisses on the
     * fourth run, about three seconds after showing; 0 dismisses on the first run.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (seconds <= 0) {
                dismiss(false);
                return;
            }
            skipView.setText("跳过 " + seconds);
            seconds--;
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Private, so instances come only from showSplashView, which sets listener and seconds before
     * the first tick.
     */
    private SplashView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        skipView = new TextView(context);
        skipView.setTextColor(Color.WHITE);
        // Semi-transparent black behind the white skip text.
        skipView.setBackgroundColor(0x66000000);
        int pad = dp(8);
        skipView.setPadding(pad * 2, pad, pad * 2, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(0, dp(36), dp(16), 0);
        addView(skipView, lp);

        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击广告图：由外部决定是否处理；已处理则直接收起，不再回调 onSplashViewDismiss
                if (listener != null && listener.onSplashImageClick(actionUrl)) {
                    handler.removeCallbacks(tick);
                    removeSelf();
                }
            }
        });
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * 显示闪屏。
     *
     * @param activity         宿主
     * @param durationSeconds  显示秒数
     * @param defaultBitmapRes 没有缓存广告时显示的图片
     * @param listener         点击、结束、缓存读取完成的回调
     */
    public static void showSplashView(Activity activity, int durationSeconds, int defaultBitmapRes,
                                      OnSplashViewActionListener listener) {
        SplashView view = new SplashView(activity);
        view.listener = listener;
        view.seconds = durationSeconds;

        SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        File file = new File(activity.getFilesDir(), IMG_FILE);
        // decodeFile returns null for a missing or unreadable file, so either case falls back to
        // the default resource.
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null) {
            view.imageView.setImageBitmap(bitmap);
            view.actionUrl = sp.getString(ACT_URL, null);
        } else {
            view.imageView.setImageResource(defaultBitmapRes);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Added last to android.R.id.content, so it draws above everything already there.
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.handler.post(view.tick);
        if (listener != null) {
            // Called synchronously after the view is attached, with true only when a cached image
            // was decoded.
            listener.onCompleteCaching(bitmap != null);
        }
    }

    /**
     * 在后台下载新的广告图，成功后记下图片地址和点击链接，下次启动时显示。
     */
    public static void updateSplashData(Activity activity, final String imgUrl, final String actionUrl) {
        // The application context keeps the download thread from holding the activity.
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Downloading to a temporary file means a failed or partial download never
                // replaces the image already cached.
                File tmp = new File(context.getFilesDir(), IMG_FILE + ".tmp");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // Preferences change only if the rename succeeds, so a failed rename leaves
                    // the previous image and urls in place.
                    if (tmp.renameTo(new File(context.getFilesDir(), IMG_FILE))) {
                        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                                .putString(IMG_URL, imgUrl).putString(ACT_URL, actionUrl).apply();
                    }
                } catch (Exception e) {
                    FLog.e("闪屏图片缓存失败：" + imgUrl + " " + e.getMessage());
                    // Removes any partial temporary file left by the failure.
                    tmp.delete();
                }
            }
        }).start();
    }

    /**
     * Cancels pending ticks before removing, so a queued tick cannot dismiss a second time.
     */
    private void dismiss(boolean initiative) {
        handler.removeCallbacks(tick);
        removeSelf();
        if (listener != null) {
            listener.onSplashViewDismiss(initiative);
        }
    }

    private void removeSelf() {
        // The parent check makes a repeated removal harmless.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown whenever the view leaves the window; this path sends the listener no
        // dismiss callback.
        handler.removeCallbacks(tick);
    }

    public interface OnSplashViewActionListener {
        /**
         * @return true 表示已处理点击（闪屏随即收起）
         */
        boolean onSplashImageClick(String actionUrl);

        /**
         * 闪屏结束：initiative 为 true 表示用户点了“跳过”，false 为倒计时结束
         */
        void onSplashViewDismiss(boolean initiative);

        /**
         * 本地缓存的广告图读取完毕：success 表示有缓存图可显示
         */
        void onCompleteCaching(boolean success);
    }
}
