/*
 * Stateless Android helpers. One group reads screen and status bar sizes from resources. Another
 * opens the app's system settings page. The rest run the camera and gallery flow: systemCamera and
 * systemPicture start the system activity with a request code, and the caller matches that code in
 * onActivityResult. For the gallery, the caller then passes the returned Intent to
 * systemPictrueForResult to get a file path.
 */
package com.obvetor.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 屏幕尺寸、系统设置页、系统相机和相册
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own status_bar_height dimen by name. An id of 0 means the
        // resource was not found, and the method then returns 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 打开本应用的系统设置页（开启权限）
     */
    public static void gotoSystemAppManage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is needed when the context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开系统相机拍照，照片写到返回的路径
     *
     * @return 照片文件路径
     */
    public static String systemCamera(Activity activity, int requestCode) {
        File dir = new File(activity.getExternalCacheDir(), "picture");
        dir.mkdirs();
        // The name comes from the current time in milliseconds, so each capture gets a new file in
        // the picture cache folder.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These flags let the camera app write the photo to the URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        // The path is returned before any photo exists. The caller keeps it and reads the file
        // once the request code comes back in onActivityResult.
        return file.getAbsolutePath();
    }

    /**
     * 打开系统相册选图
     */
    public static void systemPicture(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册返回的图片：file 直接取路径，content 复制到缓存目录
     *
     * @return 图片文件路径，取不到时为 null
     */
    public static String systemPictrueForResult(Activity activity, Intent data) {
        // A cancelled pick or an Intent without data yields null.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The media store's DATA column holds a file path. A path is used only if that file really
        // exists.
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
            // 没有 _data 列时复制内容
        }
        // Copies the picked content into a new album_<millis>.jpg file in the external cache
        // folder and returns that copy's path.
        File file = new File(activity.getExternalCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure returns null, including a null stream from openInputStream, where
            // in.read throws.
            return null;
        }
    }
}
