/*
 * Opens the app's H5 page screen through its ARouter route and invokes the page services the way a
 * page's JavaScript would, using the call, config, data and lastScript helpers shared with
 * WebBridgeTest. Each test then checks the effect outside the page: the user session, kept
 * settings, push tags, cache files and DAO tables, dialogs, started intents, toasts or the main
 * screen's tabs. Where a service answers, it also checks the script sent back to the page's
 * callback. The backend fixture and logIn are inherited from BackendTestCase, so tests that need a
 * user log in before opening the page.
 */
package com.obvetor.shida;

import static com.obvetor.shida.WebBridgeTest.call;
import static com.obvetor.shida.WebBridgeTest.config;
import static com.obvetor.shida.WebBridgeTest.data;
import static com.obvetor.shida.WebBridgeTest.lastScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.dao.CourseWare;
import com.obvetor.library_base.common.dao.TimFileCache;
import com.obvetor.library_base.common.widget.webview.BaseWebView;
import com.obvetor.library_base.common.widget.webview.BaseWebViewActivity;
import com.obvetor.library_base.ui.activity.MainActivity;
import com.obvetor.library_base.ui.fragment.ClassFragment;
import com.obvetor.paylib.PaySdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * The H5 page services of issue 13 (Operate, LocalInfo, UpdateLocalInfo), called as a page calls
 * them through DWebView's JavaScript entry.
 */
@RunWith(RobolectricTestRunner.class)
public class PageServicesTest extends BackendTestCase {

    /**
     * The Robolectric application, used to grant permissions, register the push receiver and
     * locate the cache directories.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The three permissions the head-icon picker asks for, in the order the permission request is
     * expected to list them.
     */
    private static final String[] PICTURE_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The page's callback got this value: cb({"code":0,"data":value}.data). */
    private static void assertAnswered(BaseWebViewActivity page, String value) {
        // Only the start of the script is compared, so anything the bridge appends after the
        // callback is ignored; for the value "true" the script must begin
        // try{cb({"code":0,"data":"true"}.data).
        String script = lastScript(page);
        assertTrue(script, script.startsWith("try{cb(" + "{\"code\":0,\"data\":" + value + "}.data)"));
    }

    private BaseWebViewActivity open(H5NavigatorParams.Config config, String extra) throws Exception {
        // Navigates to the H5 page route with the extra string and config, then starts the screen
        // that navigation asked for, so the page is created with those arguments.
        ARouter.getInstance().build("/base/H5PAGE").withString("extra", extra).withSerializable("config", config).navigation();
        return startScreen(nextScreen());
    }

    @Test
    public void logOutClearsTheUserAndPagesSeeItLoggedOut() throws Exception {
        logIn();
        BaseWebViewActivity page = open(config("/me", null, 1), null);
        // While logged in, the user info the page reads is anything other than the string false.
        assertFalse("false".equals(data(call(page, "LocalInfo.getUserInfo", "null", false))));

        // The logout service itself must clear the application's user; nothing else in this test
        // does.
        call(page, "Operate.logout", "null", true);
        assertAnswered(page, "\"true\"");
        assertNull(BaseApplication.getUserInfo());
        assertEquals("false", data(call(page, "LocalInfo.getUserInfo", "null", false)));
    }

    @Test
    public void profilePhotoFromTheCameraIsUploadedAndShownEverywhere() throws Exception {
        logIn();
        BaseWebViewActivity page = open(config("/me", null, 1), null);
        // Permissions are granted first, so the service shows the picker dialog directly instead
        // of requesting them.
        shadowOf(app).grantPermissions(PICTURE_PERMISSIONS);
        call(page, "Operate.updateHeadIcon", "null", false);
        // The picker is the latest dialog shown; its camera button starts the capture for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();

        // The camera writes its picture where EXTRA_OUTPUT says and answers RESULT_OK.
        Intent capture = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs under Robolectric, so the test writes the picture itself to the file the
        // app named in EXTRA_OUTPUT, under the external cache's picture directory.
        File shot = new File(new File(page.getExternalCacheDir(), "picture"), output.getLastPathSegment());
        // A full-size JPEG at quality 100, for the app to compress and upload.
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // RESULT_OK with no data intent matches a camera that wrote to EXTRA_OUTPUT, so the app
        // must read the file it named.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);

        // The upload finishes asynchronously; the success toast marks its end before the backend
        // and the current user are checked.
        waitFor(() -> "更换头像成功".equals(ShadowToast.getTextOfLatestToast()));
        String headIcon = backend.user(ACCOUNT).getString("headIcon");
        // The backend keeps the uploaded file under its uploads path, and the app copies that same
        // URL into the current user.
        assertTrue(headIcon, headIcon.startsWith(backend.baseUrl() + "/uploads/"));
        assertEquals(headIcon, BaseApplication.getUserInfo().getHeadIcon());
        // The compressed copy is gone once uploaded, and the page is told.
        assertFalse(new File(page.getCacheDir(), shot.getName()).exists());
        // The page learns of the new icon through a script naming UpdateUserInfo.updateHeadIcon.
        assertTrue(lastScript(page), lastScript(page).contains("\"method\":\"UpdateUserInfo.updateHeadIcon\""));
    }

    @Test
    public void profilePhotoAsksPermissionsAndFromTheAlbumNeedsALogin() throws Exception {
        // With no login and no granted permissions, the call must first request the three
        // permissions.
        BaseWebViewActivity page = open(config("/me", null, 1), null);
        call(page, "Operate.updateHeadIcon", "null", false);
        // The permission request is the next started activity, carrying the platform permission
        // action and the names extra.
        Intent asked = shadowOf(page).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertEquals(Arrays.asList(PICTURE_PERMISSIONS), Arrays.asList(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // The user allows them.
        android.app.Fragment asking = page.getFragmentManager().findFragmentByTag("RxPermissions");
        // RxPermissions requests through a headless framework fragment, whose callback is invoked
        // by hand with all three granted; they are also granted on the application so any later
        // check passes.
        int[] granted = new int[PICTURE_PERMISSIONS.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(app).grantPermissions(PICTURE_PERMISSIONS);
        asking.onRequestPermissionsResult(42, PICTURE_PERMISSIONS, granted);
        // Idles the main looper so the grant result reaches the service and the picker dialog
        // appears.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // On the granted path the same picker dialog is shown, and its album button starts an
        // ACTION_PICK for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photoAlbum).performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The album answers with a file Uri of a small JPEG; with no user logged in, the service
        // stops at the login toast instead of uploading.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> "请先登录...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void classRemindersAreKeptAndPushTagsFollow() throws Exception {
        // Holds the tags from the last tag (non-alias) JPush result the app broadcast.
        Set<String>[] tags = new Set[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing alias flag counts as an alias message, so only results marked as tag
                // operations are recorded.
                if (!intent.getBooleanExtra(JPushInterface.EXTRA_IS_ALIAS, true)) {
                    tags[0] = ((JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_MESSAGE)).getTags();
                }
            }
        }, new IntentFilter(JPushInterface.ACTION_RECEIVE_MESSAGE), Context.RECEIVER_NOT_EXPORTED);
        BaseWebViewActivity page = open(config("/setting", null, 1), null);

        // The tag set follows the two switches: daily on and one-minute off gives warnByDay alone,
        // one-minute on gives warnFiveMin, and both off gives no tags.
        call(page, "UpdateLocalInfo.changePushInfo", "{\"warnByDay\":true,\"warnOneMin\":false}", true);
        assertAnswered(page, "\"true\"");
        assertEquals(new HashSet<>(Arrays.asList("warnByDay")), tags[0]);
        // Reading the settings back shows they were kept, not only turned into tags.
        com.alibaba.fastjson.JSONObject kept = JSON.parseObject(data(call(page, "LocalInfo.getPushInfo", "null", false)));
        assertTrue(kept.getBoolean("warnByDay"));
        assertFalse(kept.getBoolean("warnOneMin"));

        call(page, "UpdateLocalInfo.changePushInfo", "{\"warnByDay\":false,\"warnOneMin\":true}", true);
        assertEquals(new HashSet<>(Arrays.asList("warnFiveMin")), tags[0]);
        call(page, "UpdateLocalInfo.changePushInfo", "{\"warnByDay\":false,\"warnOneMin\":false}", true);
        assertTrue(tags[0].isEmpty());
        kept = JSON.parseObject(data(call(page, "LocalInfo.getPushInfo", "null", false)));
        assertFalse(kept.getBoolean("warnByDay") || kept.getBoolean("warnOneMin"));
    }

    @Test
    public void offlineSettingsAreKeptAndCacheSizeIsCounted() throws Exception {
        BaseWebViewActivity page = open(config("/setting", null, 1), null);
        call(page, "UpdateLocalInfo.changeOffLineInfo", "{\"cacheByAuto\":true,\"cacheByNetwork\":false}", true);
        assertAnswered(page, "\"true\"");
        com.alibaba.fastjson.JSONObject kept = JSON.parseObject(data(call(page, "LocalInfo.getOffLineInfo", "null", false)));
        assertTrue(kept.getBoolean("cacheByAuto"));
        assertFalse(kept.getBoolean("cacheByNetwork"));
        // Sent with false as the last argument, the change is still kept, as the read-back shows.
        call(page, "UpdateLocalInfo.changeOffLineInfo", "{\"cacheByAuto\":false,\"cacheByNetwork\":true}", false);
        kept = JSON.parseObject(data(call(page, "LocalInfo.getOffLineInfo", "null", false)));
        assertFalse(kept.getBoolean("cacheByAuto"));
        assertTrue(kept.getBoolean("cacheByNetwork"));

        // 1024 + 1536 = 2560 bytes, with one of the files in a subdirectory, so the count must
        // walk nested folders; 2560 / 1024 = 2.5, shown with two decimals as 2.50KB.
        File cache = app.getExternalCacheDir();
        new File(cache, "video").mkdirs();
        Files.write(new File(cache, "a.bin").toPath(), new byte[1024]);
        Files.write(new File(cache, "video/b.bin").toPath(), new byte[1536]);
        assertEquals("2.50KB", JSON.parseObject(data(call(page, "LocalInfo.getCacheInfo", "null", false))).getString("cacheSize"));
    }

    @Test
    public void weChatPayIsUnpaidWithoutWeChatAndOtherPayTypesDoNothing() throws Exception {
        BaseWebViewActivity page = open(config("/order", null, 1), null);
        // toJSONString of a String yields a quoted, escaped JSON string, so payParam reaches the
        // service as a string holding JSON rather than as an object.
        String payParam = JSON.toJSONString("{\"appid\":\"wx5e1\",\"partnerid\":\"1900\",\"prepayid\":\"wx201\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"S1\"}");
        // Pay type 1 takes the WeChat app id from the parameters and answers false, since no
        // WeChat app is present under Robolectric.
        call(page, "Operate.callPay", "{\"payType\":1,\"payParam\":" + payParam + "}", true);
        assertAnswered(page, "\"false\"");
        // The app id is stored in PaySdk even though the payment cannot go ahead.
        assertEquals("wx5e1", PaySdk.getWxAppId());

        // Sets a marker script, so seeing it as the last script later proves the next call sent
        // nothing back to the page.
        page.getWebView().evaluateJavascript("mark", null);
        // Pay type 2 neither answers the page nor starts a screen.
        call(page, "Operate.callPay", "{\"payType\":2,\"payParam\":\"alipay_sdk=1\"}", true);
        assertEquals("mark", lastScript(page));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void clearLocalCacheEmptiesFilesAndTheThreeTables() throws Exception {
        File cache = app.getExternalCacheDir();
        new File(cache, "imageCache").mkdirs();
        Files.write(new File(cache, "imageCache/1.jpg").toPath(), new byte[100]);
        // Rows are inserted straight into the DAO session before the page opens, so only the clear
        // call can remove them.
        BaseApplication.getDaoSession().insert(new CourseWare(null, "cw1", "讲义", "pdf", "http://h/1.pdf", "s1", "2024"));
        CourseDownloadInfo download = new CourseDownloadInfo();
        download.setCourseId("s1");
        BaseApplication.getDaoSession().insert(download);
        BaseApplication.getDaoSession().insert(new TimFileCache());
        BaseWebViewActivity page = open(config("/setting", null, 1), null);

        call(page, "Operate.clearLocalCache", "null", true);
        assertAnswered(page, "\"true\"");
        assertFalse(new File(cache, "imageCache/1.jpg").exists());
        assertTrue(BaseApplication.getDaoSession().loadAll(CourseWare.class).isEmpty());
        assertTrue(BaseApplication.getDaoSession().loadAll(CourseDownloadInfo.class).isEmpty());
        assertTrue(BaseApplication.getDaoSession().loadAll(TimFileCache.class).isEmpty());
    }

    @Test
    public void diagnosticLogIsReportedOnlyAfterConfirming() throws Exception {
        BaseWebViewActivity page = open(config("/setting", null, 1), null);
        // Where the report is expected: the gensee directory under the app's cache.
        File report = new File(app.getCacheDir(), "gensee/diagnose.log");
        // The first request is cancelled: the dialog closes and no report may be written, which
        // the single-line check below proves.
        call(page, "Operate.uploadLog", "null", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());

        call(page, "Operate.uploadLog", "null", false);
        dialog = ShadowDialog.getLatestDialog();
        // The second request shows the confirmation text, and OK starts the upload with an
        // immediate toast.
        assertEquals("上传的日志用于分析错误bug等信息，是否确认上传？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("上传日志", shownToast());
        // The report file appears asynchronously; the short sleep after it appears gives any
        // further write time to land before the lines are counted.
        waitFor(report::exists);
        Thread.sleep(200);
        String lines = new String(Files.readAllBytes(report.toPath()), "UTF-8");
        // Exactly one line means the confirmed request wrote once and the cancelled one wrote
        // nothing.
        assertEquals(lines, 1, lines.split("\n").length);
        assertTrue(lines, lines.contains("type=TRAINING log=true"));
    }

    @Test
    public void pageSwitchesTabsAndHidesAndShowsTheTabBar() throws Exception {
        // This test uses the main screen rather than open(), because tab switching and the tab bar
        // belong to MainActivity.
        MainActivity main = startScreen(new Intent(app, MainActivity.class));
        // Idling the main looper lets the home fragment create and attach its web view before it
        // is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // viewOf searches the window's view tree for the home page's BaseWebView.
        BaseWebView home = viewOf(main.getWindow().getDecorView(), BaseWebView.class);
        call(home, "Operate.gridOnClick", "{\"moduleName\":\"classModule\"}", false);
        Fragment shown = null;
        // Among the added fragments only a visible one counts; the last visible one found is kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown = f;
            }
        }
        // String.valueOf in the message shows which fragment was visible if the check fails.
        assertTrue(String.valueOf(shown), shown instanceof ClassFragment);

        View tabBar = main.findViewById(R.id.ftl_nav);
        // 0 hides the bottom tab bar with GONE and 1 shows it again.
        call(home, "Operate.setTabBarVisiable", "{\"visiable\":0}", false);
        assertEquals(View.GONE, tabBar.getVisibility());
        call(home, "Operate.setTabBarVisiable", "{\"visiable\":1}", false);
        assertEquals(View.VISIBLE, tabBar.getVisibility());
    }
}
