/*
 * Sums the bytes of a file or a whole folder tree, then formats the total with two decimals in the
 * largest unit it reaches.
 */
package com.obvetor.library_base.common.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小，换算成 B / KB / MB / GB 的文字。
 */
public class FileSizeUtil {

    /**
     * 路径可以是文件或文件夹（含子文件夹），不存在时为 0B。
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        return formatFileSize(getSize(new File(filePath)));
    }

    /**
     * A non-directory returns length(), which is 0 for a missing file; a directory adds up its
     * children recursively.
     */
    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Units step by 1024, e.g. 1023 gives "1023B" and 1536 gives "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }
}
