package com.obvetor.library_base.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.obvetor.base.utils.log.FLog;
import com.obvetor.base.utils.toast.ToastUtils;

import java.io.File;
import java.util.Locale;

/**
 * 用手机上的其他应用打开下载好的文件：地址经 SdFileProvider 转成 content://（路径见 res/xml/file_paths.xml），
 * 类型按扩展名取。
 */
public class FileOpenUtils {

    private static final String AUTHORITY = "com.obvetor.shida.fileprovider";

    public static void openFile(Context context, File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths the
        // provider declares, and this call sits outside the try.
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        String name = file.getName();
        // Takes the lower-cased text after the last dot, e.g. "Notes.PDF" gives "pdf"; a name
        // without a dot yields the whole name.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Read permission lets the receiving app open the content uri; NEW_TASK allows starting
        // from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FLog.e("openFile: " + e.getMessage());
            ToastUtils.showShortMsg(context, "没有可以打开此文件的应用");
        }
    }
}
