/*
 * Static helpers with no shared state. Logout clears the stored user, the IM status and the push
 * alias. The image helpers compress Bitmaps or save them as JPEG. The rest cover recursive folder
 * cleanup, timestamp formatting and a check for WeChat.
 */
package com.obvetor.library_base.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.common.jpush.JPushHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 杂项工具：退出登录、图片压缩与保存、文件清理、时间格式化、微信是否安装。
 */
public class Util {

    /**
     * 图片压缩后的上限（KB）
     */
    private static final int MAX_IMAGE_KB = 100;

    /**
     * 退出登录：清除本地用户信息、IM 登录状态和推送别名。
     */
    public static void logOut(Context context) {
        // Local state is cleared first, so the app treats the user as logged out even if the IM
        // logout below fails.
        BaseApplication.setUserInfo(null);
        BaseApplication.setTimStatus(-1);
        JPushHelper.clearAlias(context);
        // Runs asynchronously; the outcome is only logged and nothing waits for it.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                FLog.e("IM 退出登录失败：" + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                FLog.i("IM 已退出登录");
            }
        });
    }

    /**
     * 按质量压缩为 JPEG，直到不超过 100KB（质量最低 10）。
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Size is compared in whole KB, so 100.9KB counts as 100 and stops the loop. Quality falls
        // 100, 90 … 10, and at 10 the result is returned even if it is still larger.
        while (baos.toByteArray().length / 1024 > MAX_IMAGE_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        // The decoded Bitmap keeps the original pixel dimensions; only JPEG quality is reduced,
        // not memory use.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 把图片以 JPEG 存到缓存目录，返回文件路径。
     */
    public static String saveBitmapFile(Context context, Bitmap bitmap, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An existing file with the same name is overwritten; on IOException the path is still
            // returned and the failure is only logged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            FLog.e("保存图片失败：" + e.getMessage());
        }
        return file.getAbsolutePath();
    }

    /**
     * 删除目录下的全部文件和子目录，目录本身保留。
     */
    public static void deleteAllFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children are emptied first because File.delete cannot remove a non-empty
                // directory.
                deleteAllFile(f);
            }
            f.delete();
        }
    }

    /**
     * 毫秒时间戳转 "yyyy-MM-dd HH:mm:ss"。
     */
    public static String timeStamp2Date(long time) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeiXinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
