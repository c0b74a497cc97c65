/*
 * Wraps the zip4j library for archive work. unzipFile turns string paths into files and extracts
 * with no password. unzipFileByKeyword opens the archive with an optional password, reads entry
 * names as GBK and extracts every entry into a target directory. The private zipFile routine
 * builds AES-256, deflate-compressed parameters and adds each entry of a fixed folder to the
 * archive at the given path.
 */
package com.pellator.uplib.utils;

import java.io.File;
import java.nio.charset.Charset;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.UnzipParameters;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class Zip4jUtils {


    private static void zipFile(String path) throws ZipException {
        // Initiate Zip File
        ZipFile zipFile = new ZipFile(path);

        // Initiate and populate Zip Parameters
        ZipParameters parameters = new ZipParameters();
        // Encryption must be on for the AES method and key strength set below to take effect.
        parameters.setEncryptFiles(true);

        parameters.setEncryptionMethod(EncryptionMethod.AES);
        parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        parameters.setCompressionMethod(CompressionMethod.DEFLATE);
        parameters.setCompressionLevel(CompressionLevel.NORMAL);

        // Add each file or folder of the source folder
        File rootFolder = new File("D:\\test");
        File[] listOfFiles = rootFolder.listFiles();
        for (File file : listOfFiles) {
            // Folders go in through addFolder with their contents, and plain files through
            // addFile, both with the same parameters.
            if (file.isDirectory()) {
                zipFile.addFolder(new File(file.getPath()), parameters);
            } else {
                zipFile.addFile(file, parameters);
            }
        }
    }

    public static void unzipFile(String path, String descDir) throws ZipException {
        File zipFile = new File(path);
        File descDirectory = new File(descDir);
        String password = null;
        unzipFileByKeyword(zipFile, descDirectory, password);
    }

    public static void unzipFileByKeyword(File zipFile, File descDir, String password) throws ZipException {
        // A null password becomes a null char array, which zip4j treats as an unencrypted archive.
        ZipFile zFile = new ZipFile(zipFile, password == null ? null : password.toCharArray());                 // 首先创建ZipFile指向磁盘上的.zip文件
        zFile.setCharset(Charset.forName("GBK"));              // 设置文件名编码，在GBK系统中需要设置
        UnzipParameters parameters = new UnzipParameters();
        // With default parameters, extractAll writes every entry under the absolute target path
        // and recreates the entries' folder structure there.
        zFile.extractAll(descDir.getAbsolutePath(), parameters);
    }
}
