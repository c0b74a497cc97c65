/*
 * Checks how the app updates its web code packages. The test backend offers a newer zipped
 * package, Cpa.init downloads and unzips it under the files folder in the background, and
 * PackageManager.setup, run again as on a new start, decides which path Cpa.getPackPath returns.
 * Because init works off the main thread, results are polled with waitFor, and every path check
 * goes through packPathAfterRestart so that the installed state is read afresh. With no newer
 * package, a wrong md5 or an empty saved config, the path stays on the bundled asset folder. A
 * LocalManager with two bundled packages shows that each identifier keeps its own installed
 * version.
 */
package com.obvetor.shida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pellator.uplib.Cpa;
import com.pellator.uplib.bean.PackageConfig;
import com.pellator.uplib.bean.PackageConfigs;
import com.pellator.uplib.bean.PackageInfo;
import com.pellator.uplib.interfaces.callback.OnDownloadManagerListener;
import com.pellator.uplib.manager.DownloadManager;
import com.pellator.uplib.manager.LocalManager;
import com.pellator.uplib.manager.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.alibaba.fastjson.JSONObject;

@RunWith(RobolectricTestRunner.class)
public class CodePackageUpdateTest extends BackendTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a temporary zip that holds one index.html titled with the given text, so each version
     * gets its own content; try-with-resources closes the stream, which writes the zip's directory
     * before the file is used.
     */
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
        // Runs setup again on the shared singleton so it re-reads the saved config and installed
        // folders; the path is then taken from that fresh state.
        PackageManager.getInstance().setup(app);
        return Cpa.getPackPath("shida");
    }

    @Test
    public void newerPackageIsDownloadedCheckedUnzippedAndUsedFromTheNextStart() throws Exception {
        // Offers 1.0.1 of "shida", which is newer than the bundled 1.0.0 that the other tests
        // expect as the fallback.
        backend.registerPackage("shida", "shida-cpa-secret", "shida_1.0.1", "1.0.1", zip("1.0.1"));
        final boolean[] queueDone = {false};
        DownloadManager.getInstance().addListener(new OnDownloadManagerListener() {
            @Override
            public void onSingleFinish(String taskId) {
            }

            @Override
            public void onFinish() {
                queueDone[0] = true;
            }
        });
        // init starts the check and download in the background, so each result below has to be
        // polled.
        Cpa.init(app);
        File index = new File(app.getFilesDir(), "cpa/shida_1.0.1/index.html");
        // The unzipped file appears before the new version is recorded, so the test waits for it
        // first and then for a restart to pick up the new folder.
        waitFor(index::exists);
        waitFor(() -> packPathAfterRestart().contains("shida_1.0.1"));
        assertTrue(packPathAfterRestart().endsWith("/cpa/shida_1.0.1/"));
        // the download queue, now empty, tells its listeners it is done
        waitFor(() -> queueDone[0]);
    }

    @Test
    public void packageWithWrongMd5IsNotInstalled() throws Exception {
        // The returned answer is changed after registering, and the test expects the app to see
        // the changed md5 and refuse the zip.
        JSONObject answer = backend.registerPackage("shida", "shida-cpa-secret", "shida_1.0.2", "1.0.2", zip("1.0.2"));
        answer.put("md5", "00000000000000000000000000000000");
        Cpa.init(app);
        // Waits until the backend has recorded any request or the temporary download folder
        // exists, meaning an update attempt has begun; the half-second sleep then gives it time to
        // finish or fail.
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

    @Test
    public void emptySavedConfigFallsBackToTheBundledPackage() throws Exception {
        // A saved config that is an empty JSON array names no package, so a restart has to fall
        // back to the bundled "shida_1.0.0" path.
        File config = new File(app.getFilesDir(), "cpa/cpa_config.json");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        assertEquals("file:///android_asset/shida_1.0.0/", packPathAfterRestart());
    }

    /** A start that reads two bundled packages, "shida" and "exam", and the saved config. */
    private LocalManager startWithTwoPackages() {
        // Overrides defaultConfig so the start sees two bundled packages, "shida" and "exam", both
        // at 1.0.0, in place of the app's own bundled config.
        LocalManager local = new LocalManager() {
            @Override
            public PackageConfigs defaultConfig(Context context) {
                return new PackageConfigs(JSON.parseArray("[{identifier:'shida',appId:'shida',packageId:'shida_1.0.0',version:'1.0.0'},"
                        + "{identifier:'exam',appId:'exam',packageId:'exam_1.0.0',version:'1.0.0'}]", PackageConfig.class));
            }
        };
        local.setup(app);
        return local;
    }

    private void install(LocalManager local, String identifier, String version) throws Exception {
        File zip = zip(version);
        // Registers the package only to get its info answer as a PackageInfo; the zip is then
        // installed straight from its temporary path, with no download.
        PackageInfo info = backend.registerPackage(identifier, "s", identifier + "_" + version, version, zip).toJavaObject(PackageInfo.class);
        local.installPackage(info, local.getMapConfigs().get(identifier), zip.getPath(), null);
    }

    @Test
    public void eachPackageKeepsItsOwnInstalledVersion() throws Exception {
        // Installs exam 1.0.1 through one manager, then reads it back through a new one, as a
        // later start would.
        install(startWithTwoPackages(), "exam", "1.0.1");
        LocalManager local = startWithTwoPackages();
        assertTrue(local.getPackPath("exam").endsWith("/cpa/exam_1.0.1/"));
        assertEquals("file:///android_asset/shida_1.0.0/", local.getPackPath("shida"));

        // Installing shida afterwards must not reset exam, so both versions are checked after the
        // next start.
        install(local, "shida", "1.0.1");
        local = startWithTwoPackages();
        assertTrue(local.getPackPath("shida").endsWith("/cpa/shida_1.0.1/"));
        assertTrue(local.getPackPath("exam").endsWith("/cpa/exam_1.0.1/"));
    }
}
