/*
 * Static file helpers used around package downloads: app-private paths, file names taken from
 * URLs, recursive emptying of a directory, MD5 hashes, and whole-file text reads and writes. The
 * reading and hashing helpers catch every exception and return null or an empty string rather than
 * throwing.
 */
package com.pellator.uplib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {

    /**
     * 应用私有目录下的子目录路径（不创建）
     */
    public static String getCustomFileDir(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    /**
     * 取下载地址最后一段作为文件名，去掉 ? 后的参数
     */
    public static String getFileName(String url) {
        String path = url;
        // Example: "dl/pkg/a.zip?v=2" is cut to "dl/pkg/a.zip" and then yields "a.zip". A string
        // ending in / yields an empty name.
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        // When there is no slash, lastIndexOf returns -1, so the name starts at index 0 and is the
        // whole string.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 删除目录里的全部文件和子目录，保留目录本身
     */
    public static boolean deleteFilesInDir(String dirPath) {
        File dir = new File(dirPath);
        // listFiles returns null for a missing path, a plain file, or an I/O error. The result
        // then reports only whether the path is a directory.
        File[] files = dir.listFiles();
        if (files == null) {
            return dir.isDirectory();
        }
        boolean ok = true;
        for (File file : files) {
            // A subdirectory is emptied first because File.delete fails on a directory that still
            // has entries.
            if (file.isDirectory()) {
                // The &= operator keeps the loop going after a failure so it removes as much as it
                // can, and the method returns false if any step failed.
                ok &= deleteFilesInDir(file.getAbsolutePath());
            }
            ok &= file.delete();
        }
        return ok;
    }

    /**
     * 文件的 MD5（大写十六进制），读取失败返回 ""
     */
    public static String getFileMD5ToString(String filePath) {
        try (InputStream is = new FileInputStream(filePath)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each digest byte becomes two uppercase hex digits, so a successful MD5 result is
                // 32 characters long.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing or unreadable file and a missing MD5 algorithm both end here.
            return "";
        }
    }

    /**
     * 读取文件内容，失败返回 null
     */
    public static String readFile2String(File file, String charsetName) {
        try (InputStream is = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int len;
            // Reads repeat because one read may fill only part of the buffer. off counts the bytes
            // actually read, so a file that shrank after its length was taken decodes only the
            // bytes that arrived.
            while (off < data.length && (len = is.read(data, off, data.length - off)) != -1) {
                off += len;
            }
            return new String(data, 0, off, charsetName);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeFileFromString(String filePath, String content, boolean append) {
        File file = new File(filePath);
        // Parent directories are created before the file is opened. With append false, existing
        // content is replaced.
        file.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(file, append)) {
            // Writing always uses UTF-8, while readFile2String decodes with the charset its caller
            // passes.
            fos.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
