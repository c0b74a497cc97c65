package com.obvetor.shida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pellator.uplib.Cpa;
import com.pellator.uplib.manager.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.alibaba.fastjson.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class CodePackageUpdateTest extends BackendTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private File zip(String title) throws Exception {
        File zip = File.createTempFile("pack", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write(("<html><title>" + title + "</title></html>").getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }

    /** What the next start of the app does: read the installed packages again. */
    private String packPathAfterRestart() {
        PackageManager.getInstance().setup(app);
        return Cpa.getPackPath("shida");
    }

    @Test
    public void newerPackageIsDownloadedCheckedUnzippedAndUsedFromTheNextStart() throws Exception {
        backend.registerPackage("shida", "shida-cpa-secret", "shida_1.0.1", "1.0.1", zip("1.0.1"));
        Cpa.init(app);
        File index = new File(app.getFilesDir(), "cpa/shida_1.0.1/index.html");
        waitFor(index::exists);
        waitFor(() -> packPathAfterRestart().contains("shida_1.0.1"));
        assertTrue(packPathAfterRestart().endsWith("/cpa/shida_1.0.1/"));
    }

    @Test
    public void packageWithWrongMd5IsNotInstalled() throws Exception {
        JSONObject answer = backend.registerPackage("shida", "shida-cpa-secret", "shida_1.0.2", "1.0.2", zip("1.0.2"));
        answer.put("md5", "00000000000000000000000000000000");
        Cpa.init(app);
        waitFor(() -> backend.records().size() > 0 || new File(app.getFilesDir(), "cpa/tmp").exists());
        Thread.sleep(500);
        assertFalse(new File(app.getFilesDir(), "cpa/shida_1.0.2").exists());
        assertEquals("file:///android_asset/shida_1.0.0/", packPathAfterRestart());
    }

    @Test
    public void withoutNewerPackageTheBundledOneStays() throws Exception {
        Cpa.init(app);
        Thread.sleep(500);
        assertEquals("file:///android_asset/shida_1.0.0/", packPathAfterRestart());
    }
}
