// Stand-in for Tencent TUIKit: media paths; the stand-in keeps messages in memory and no media files, so there are no paths to make, written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.utils;

public class FileUtil {

    public static void initPath() {
    }
}
