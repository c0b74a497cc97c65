/*
 * Folder and file names for unpacked packages, downloads and the bundled config.
 */
package com.pellator.uplib.interfaces;

public class Configs {
    public static String FOLDER = "cpa";
    /**
     * This is built once from FOLDER's initial value, so later changes to FOLDER do not move it.
     */
    public static String TMP_FOLDER = FOLDER+"/tmp";//缓存下载目录
    public static final String HTML_INDEX = "index.html";//入口文件
    public static final String DEFAULT_PATH = "file:///android_asset";//assets 资源路径

    public static String CPA_CONFIG = "cpa_config.json";
}
