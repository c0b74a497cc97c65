/*
 * Path and file-name settings for stored packages.
 */
package com.pellator.updatelib.interfaces;

public class Configs {
    /**
     * html文件存放路径
     */
    public static final String DEFAULT_PATH = "file:///android_asset";

    /**
     * TMP_FOLDER is built from this value once at class load ("cpa/tmp"), so reassigning FOLDER
     * later leaves it unchanged.
     */
    public static String FOLDER = "cpa";
    /**
     * 临时文件夹
     */
    public static String TMP_FOLDER = FOLDER + "/tmp";

    /**
     * 配置文件
     */
    public static String CPA_CONFIG = "cpa_config.json";

    public static final String HTML_INDEX = "index.html";
}
