/*
 * Shares to Weibo through an ACTION_SEND intent limited to the Weibo package. The text is the
 * non-empty parts of title, description and url joined by spaces. An optional image is written to
 * the external cache and attached as a content uri.
 */
package com.obvetor.library_base.common.utils.third;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.obvetor.base.utils.log.FLog;
import com.obvetor.base.utils.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 微博分享：交给微博客户端的分享页面（文字 + 链接，可带一张图）
 */
public class WbHelper {

    private static final String WB_PACKAGE = "com.sina.weibo";

    private Context context;

    public WbHelper(Context context) {
        this.context = context;
    }

    /**
     * @param image 图片，可为 null
     */
    public void shareToWb(String title, String description, String url, Bitmap image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WB_PACKAGE);
        // Checks that Weibo can accept a text/plain send; with no match a toast is shown and
        // nothing is launched.
        if (context.getPackageManager().resolveActivity(intent.setType("text/plain"), 0) == null) {
            ToastUtils.showShortMsg(context, "请先安装微博...");
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String s : new String[]{title, description, url}) {
            if (!TextUtils.isEmpty(s)) {
                // A separator goes only between parts, e.g. "A", "" and "u" give "A u".
                text.append(text.length() > 0 ? " " : "").append(s);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (image != null) {
            try {
                // The same file name is reused, so each share overwrites the previous image.
                File file = new File(context.getExternalCacheDir(), "share_wb.jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                FLog.e("WbHelper", e.getMessage());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
