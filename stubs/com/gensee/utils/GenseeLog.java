// Stand-in for the Gensee SDK: the diagnostic log report, kept in a local file (no upload), written from the app's calls; not the vendor's code.
package com.gensee.utils;

import android.content.Context;

import com.gensee.common.ServiceType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class GenseeLog {

    /**
     * 把诊断信息追加到 cacheDir/gensee/diagnose.log。
     */
    public static void reportDiagonse(Context context, String site, ServiceType type, boolean withLog) {
        File dir = new File(context.getCacheDir(), "gensee");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "diagnose.log"), true)) {
            w.write(System.currentTimeMillis() + " site=" + site + " type=" + type + " log=" + withLog + "\n");
        } catch (IOException e) {
            android.util.Log.e("GenseeLog", "report failed", e);
        }
    }
}
