/*
 * Drives the course screens under Robolectric against the test backend, mostly after logIn. A
 * course is opened through the same dsbridge call its H5 page makes, and its chapter list is read
 * through views drawn by the adapter. Downloads run by handing each queued start-service intent to
 * one DownloadService and moving the main looper's clock forward. Download state is checked both
 * in the texts the rows show and in the CourseDownloadInfo rows kept in the DAO session. Across
 * these tests a kept lesson reads status 1 right after its start, 3 after a pause and 2 once
 * finished.
 */
package com.obvetor.shida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.obvetor.base.sp.Sp;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.dsbridge.DWebView;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.dao.CourseWare;
import com.obvetor.library_base.common.widget.webview.BaseWebView;
import com.obvetor.library_base.service.DownloadService;
import com.obvetor.library_base.ui.activity.ClassCenterActivity;
import com.obvetor.library_base.ui.activity.DLFinishActivity;
import com.obvetor.library_base.ui.activity.DownLoadCenterActivity;
import com.obvetor.library_base.ui.activity.HomeworkActivity;
import com.obvetor.library_base.ui.activity.VodPlayerActivity;
import com.obvetor.module_class.ui.activity.CourseWareActivity;
import com.obvetor.module_class.ui.activity.CourseWareDownLoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Course screens against the backend stand-in and the Gensee download stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest extends BackendTestCase {

    /**
     * The one running DownloadService for this test: null until the first intent arrives, then
     * reused so that pause, resume and delete reach the same instance that started the download.
     */
    private DownloadService service;

    // ------------------------------------------------------------------ helpers (PlayersTest uses them too)

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens a course as its H5 page does: Navigator.navigate with the route and extra {"courseId":..}. */
    static ClassCenterActivity openCourse(BackendTestCase test, String courseId) throws Exception {
        // A plain throwaway activity hosts the BaseWebView; the "_dsbridge" JavaScript interface
        // it registers is the entry point the H5 page calls.
        BaseWebView page = new BaseWebView(Robolectric.buildActivity(Activity.class).setup().get());
        DWebView.BridgeEntry bridge = (DWebView.BridgeEntry) shadowOf(page).getJavascriptInterface("_dsbridge");
        // The extra is a JSON string nested inside JSON, hence the double escaping; courseId "101"
        // arrives as the extra {"courseId":"101"}.
        bridge.call("Navigator.navigate", "{\"data\":{\"route\":\"/class/classCenterPage\",\"extra\":\"{\\\"courseId\\\":\\\"" + courseId + "\\\"}\"}}");
        // The route call only records a started activity, which start then builds; the list is
        // ready once the backend's chapters have arrived.
        ClassCenterActivity course = start(test, ClassCenterActivity.class);
        ExpandableListView list = course.findViewById(R.id.expand_class);
        settle(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return course;
    }

    /** Starts the screen the app asked for last, as the system does (the host starts none by itself). */
    static <T extends Activity> T start(BackendTestCase test, Class<T> type) throws Exception {
        // Runs posted work first so that the routed startActivity has happened before the next
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextScreen();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return test.startScreen(intent);
    }

    /** A section row as the course list draws it. */
    static View row(ClassCenterActivity course, int group, int child) {
        ExpandableListView list = course.findViewById(R.id.expand_class);
        // Passing a null convertView makes the adapter draw a fresh row on each call, so the row
        // shows the adapter's current data and an earlier row is never reused.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** Every text shown in a view tree, laid out first so lists have their rows. */
    static String texts(View v) {
        // Only roots and RecyclerViews are measured and laid out at 1080×4000, which makes a
        // RecyclerView create its row holders; other children are laid out along with their
        // parent.
        if (v.getParent() == null || v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 4000);
        }
        StringBuilder out = new StringBuilder();
        // Each visible text is followed by '|', so adjacent texts can be matched together, e.g.
        // "护理学基础|1.1 护理学的发展". A hidden group skips its whole subtree.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Row i of a list, laid out. */
    static View item(RecyclerView list, int i) {
        // Lays the list out first; without that findViewHolderForAdapterPosition returns null for
        // the row, and the call fails on itemView.
        texts(list);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The text of the dialog showing last (the app's CommonAlertDialog). */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or the latest one has been dismissed, which lets
        // tests assert that no question was asked.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.tv_content)).getText().toString() : null;
    }

    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Runs the work the OK button posted, such as starting the service or deleting rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one. Without this, as the mobile-data test
        // shows, a lesson download first asks a question.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    static void settle(Callable<Boolean> condition) throws Exception {
        // Unlike waitFor, each round moves the looper clock on by 100 ms so that delayed messages
        // also run; it fails after 10 s of real time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    static void advance(long ms) {
        // Moves the looper clock on by the given time. Here 200 ms takes a lesson from 0% to 25%,
        // and 1000 ms finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static List<CourseDownloadInfo> kept(String sectionId) {
        // Returns the kept records of one section, or an empty list when none are kept.
        return BaseApplication.getDaoSession().queryRaw(CourseDownloadInfo.class, "where SECTION_ID = ?", sectionId);
    }

    /** The stand-in's section (chapter i, section j) of course 101, to change before the course opens. */
    JSONObject section(int chapter, int section) {
        // Edits the backend's live data object; the course reads it when it opens, so any change
        // has to come before openCourse.
        return backend.data().getJSONArray("coursePlans").getJSONObject(0).getJSONArray("chapterSections")
                .getJSONObject(chapter).getJSONArray("sections").getJSONObject(section);
    }

    /** What the system does with DownloadService: the intents the app sent, to one running service. */
    static DownloadService runDownloadService(DownloadService service) {
        Intent intent;
        // Drains every service intent the app queued, sending each to the same instance, which is
        // built on the first intent. With none queued, the given service is returned unchanged and
        // may be null.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class).create().get();
            }
            service.onStartCommand(intent, 0, 1);
        }
        // Runs the work the service posted to the main looper before the caller checks the rows.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private void runDownloadService() {
        service = runDownloadService(service);
    }

    /** Downloads the first lesson (10111) from the course screen on Wi-Fi, to its end. */
    static void downloadFirstLesson(ClassCenterActivity course) {
        wifi();
        row(course, 0, 0).findViewById(R.id.tv_start).performClick();
        runDownloadService(null);
        // 1000 ms is enough for the lesson to finish: 25% after 200 ms, done by 1000 ms.
        advance(1000);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void courseOpenedFromItsPageShowsChaptersSectionsLiveEndedWaitingAndDownloadState() throws Exception {
        logIn();
        // A record that already marks lesson 10111 finished (status 2) with a local path that does
        // not exist; the row still shows it as downloaded, so the row's state comes from the
        // record.
        CourseDownloadInfo done = new CourseDownloadInfo(null, "101", "护理学基础", "1011", "第一章 绪论", "10111", "1.1 护理学的发展",
                "20240301", "vod10111pwd", "20240301", "s10111", "/gone", 100, 2, 1);
        BaseApplication.getDaoSession().insert(done);

        ClassCenterActivity course = openCourse(this, "101");

        assertEquals("护理学基础", ((TextView) course.findViewById(R.id.tv_classTitle)).getText().toString());
        ExpandableListView list = course.findViewById(R.id.expand_class);
        // The backend's course 101 has two chapters; chapter two has not started and shows its
        // start time.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(texts(list.getExpandableListAdapter().getGroupView(1, false, null, list)).contains("第二章 护理程序"));
        String ended = texts(row(course, 0, 0));
        assertTrue(ended, ended.contains("1.1 护理学的发展") && ended.contains("已结束") && ended.contains("已下载"));
        assertTrue(texts(row(course, 0, 1)).contains("直播中"));
        assertTrue(texts(row(course, 1, 0)).contains("2099-01-01 19:00:00开课"));
    }

    @Test
    public void lessonDownloadOnMobileDataAsksThenShowsProgressAndFinishAndKeepsThem() throws Exception {
        logIn();
        ClassCenterActivity course = openCourse(this, "101");
        assertTrue(texts(row(course, 0, 0)).contains("下载"));

        // No wifi() call here, so the tap asks the mobile-data question and starts no service
        // until the dialog is confirmed.
        row(course, 0, 0).findViewById(R.id.tv_start).performClick();
        assertEquals("当前为移动网络，是否继续下载？", dialogText());
        assertNull(shadowOf(app()).peekNextStartedService());
        confirmDialog();
        runDownloadService();

        // Right after the start the record reads status 1 and the row shows 0%; 200 ms later both
        // read 25%.
        assertEquals(1, kept("10111").get(0).getDownloadStatus());
        assertTrue(texts(row(course, 0, 0)).contains("0%"));
        advance(200);
        assertTrue(texts(row(course, 0, 0)).contains("25%"));
        assertEquals(25, kept("10111").get(0).getProgress());
        advance(800);

        assertTrue(texts(row(course, 0, 0)).contains("已下载"));
        CourseDownloadInfo info = kept("10111").get(0);
        assertEquals(1, kept("10111").size());
        // When finished there is still a single record, now status 2, with the course id, vod type
        // 1 and an existing download folder.
        assertEquals(2, info.getDownloadStatus());
        assertEquals("101", info.getCourseId());
        assertEquals(1, info.getVodType());
        assertTrue(new File(info.getLocalPath()).isDirectory());

        // Tapping a finished lesson shows a toast and starts nothing.
        row(course, 0, 0).findViewById(R.id.tv_start).performClick();
        assertEquals("课程已下载", shownToast());
    }

    @Test
    public void allLessonsDownloadSkipsIncompleteAndFinishedOnesAndMobileDataSettingSkipsTheQuestion() throws Exception {
        logIn();
        JSONArray sections = backend.data().getJSONArray("coursePlans").getJSONObject(0).getJSONArray("chapterSections")
                .getJSONObject(1).getJSONArray("sections");
        // 10122 brings a recording and can be downloaded; 10123's recordedInfoList is empty, so it
        // is skipped and later refused with a toast.
        sections.add(JSONObject.parseObject("{\"id\":\"10122\",\"name\":\"2.2 护理诊断\",\"schedule\":{\"status\":1,\"startTime\":\"2024-03-15 19:00:00\","
                + "\"studentScheduleId\":\"s10122\",\"recordedInfoList\":[{\"id\":\"20240315\",\"number\":\"20240315\",\"token\":\"vod10122pwd\"}]}}"));
        sections.add(JSONObject.parseObject("{\"id\":\"10123\",\"name\":\"2.3 护理计划\",\"schedule\":{\"status\":1,\"startTime\":\"2024-03-22 19:00:00\","
                + "\"studentScheduleId\":\"s10123\",\"recordedInfoList\":[]}}"));
        // With this setting on, download-all starts without asking, even though Wi-Fi was never
        // set.
        Sp.putBoolean(app(), "sp_cacheByNetwork", true);
        ClassCenterActivity course = openCourse(this, "101");

        course.findViewById(R.id.btn_downAll).performClick();
        assertNull(dialogText());
        runDownloadService();
        // 2000 ms is enough for both lessons, at up to 1000 ms each.
        advance(2000);

        assertEquals(2, kept("10111").get(0).getDownloadStatus());
        assertEquals(2, kept("10122").get(0).getDownloadStatus());
        assertEquals(2, kept("10122").get(0).getVodType());
        assertTrue(kept("10123").isEmpty());
        assertTrue(texts(row(course, 1, 1)).contains("已下载"));

        row(course, 1, 2).findViewById(R.id.tv_start).performClick();
        assertEquals("课程信息不全，无法下载", shownToast());
        // Everything downloadable is already kept, so a second download-all starts no service.
        course.findViewById(R.id.btn_downAll).performClick();
        assertNull(shadowOf(app()).peekNextStartedService());
    }

    @Test
    public void allLessonsDownloadBeforeTheChaptersArriveStartsNothing() throws Exception {
        wifi();
        // The screen is started directly and the button is tapped before any looper run, so the
        // chapters have not arrived yet.
        ClassCenterActivity course = startScreen(new Intent(app(), ClassCenterActivity.class).putExtra("extra", "{\"courseId\":\"101\"}"));
        course.findViewById(R.id.btn_downAll).performClick();
        assertNull(shadowOf(app()).peekNextStartedService());
    }

    /** Starts the first lesson's download from its course, then opens the download center from there. */
    private DownLoadCenterActivity downloadCenterWithOneLessonDownloading() throws Exception {
        logIn();
        ClassCenterActivity course = openCourse(this, "101");
        wifi();
        row(course, 0, 0).findViewById(R.id.tv_start).performClick();
        runDownloadService();
        advance(200);
        // Tapping the download-center button routes to DownLoadCenterActivity, which start then
        // builds.
        course.findViewById(R.id.btn_download_center).performClick();
        return start(this, DownLoadCenterActivity.class);
    }

    @Test
    public void downloadsInProgressPauseResumeAndLeadToTheFinishedOnes() throws Exception {
        DownLoadCenterActivity center = downloadCenterWithOneLessonDownloading();
        RecyclerView list = center.findViewById(R.id.downLoadListView);
        assertTrue(texts(list).contains("1.1 护理学的发展"));

        // The first tap pauses the download: the status becomes 3, and after 1000 ms the progress
        // is still 25.
        item(list, 0).findViewById(R.id.btn_download).performClick();
        runDownloadService();
        assertEquals(3, kept("10111").get(0).getDownloadStatus());
        advance(1000);
        assertEquals(25, kept("10111").get(0).getProgress());

        // The second tap resumes it; once finished, the lesson leaves the in-progress list.
        item(list, 0).findViewById(R.id.btn_download).performClick();
        runDownloadService();
        advance(1000);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, kept("10111").size());
        assertEquals(2, kept("10111").get(0).getDownloadStatus());
        // the system restarts the service with no intent, then it ends: the lesson stays finished
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        service.onDestroy();
        assertEquals(2, kept("10111").get(0).getDownloadStatus());

        center.findViewById(R.id.tv_right_text).performClick();
        start(this, DLFinishActivity.class);
    }

    @Test
    public void deletingDownloadsInProgressNeedsASelectionAndAConfirmation() throws Exception {
        DownLoadCenterActivity center = downloadCenterWithOneLessonDownloading();
        RecyclerView list = center.findViewById(R.id.downLoadListView);

        // Deleting with nothing selected only shows a toast.
        center.findViewById(R.id.btn_del).performClick();
        assertEquals("请选择要删除的视频", shownToast());

        // Switches the list into its selection mode, which shows the check boxes.
        center.findViewById(R.id.tv_right_text_2).performClick();
        item(list, 0).findViewById(R.id.cb_select).performClick();
        // ticked by hand, then all selected and all deselected: nothing is left selected
        center.findViewById(R.id.btn_selAll).performClick();
        center.findViewById(R.id.btn_selAll).performClick();
        center.findViewById(R.id.btn_del).performClick();
        assertNull(dialogText());
        item(list, 0).findViewById(R.id.cb_select).performClick();
        center.findViewById(R.id.btn_del).performClick();
        assertEquals("确定要删除选中的文件吗？", dialogText());
        confirmDialog();
        runDownloadService();
        // The delete goes through the service, so its intent is run before the clock moves on.
        advance(1000);

        assertEquals("删除成功", shownToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(kept("10111").isEmpty());
        // The lesson's download folder under the external cache is gone as well.
        assertFalse(new File(app().getExternalCacheDir(), "vod/0/20240301").exists());
    }

    @Test
    public void finishedDownloadsAreListedPlayedOfflineAndDeleted() throws Exception {
        logIn();
        ClassCenterActivity course = openCourse(this, "101");
        downloadFirstLesson(course);
        String path = kept("10111").get(0).getLocalPath();

        ARouter.getInstance().build("/class/DLFinishPage").navigation();
        DLFinishActivity finished = start(this, DLFinishActivity.class);
        RecyclerView list = finished.findViewById(R.id.rlv_dlFinish);
        assertTrue(texts(list).contains("护理学基础|1.1 护理学的发展"));

        // Tapping a finished lesson opens the player with the kept local path, so it plays
        // offline.
        item(list, 0).performClick();
        Intent play = nextScreen();
        assertEquals(VodPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path, play.getStringExtra("play_path"));

        // tapping the title keeps the records
        finished.findViewById(R.id.tv_title_text).performClick();
        assertEquals(1, kept("10111").size());

        // Switches the finished list into selection mode; its check box id differs from the
        // download center's.
        finished.findViewById(R.id.tv_right_text).performClick();
        item(list, 0).findViewById(R.id.cb_sel).performClick();
        // ticked by hand, then all selected and all deselected: nothing is left selected
        finished.findViewById(R.id.btn_selAll).performClick();
        finished.findViewById(R.id.btn_selAll).performClick();
        finished.findViewById(R.id.btn_del).performClick();
        assertNull(dialogText());
        item(list, 0).findViewById(R.id.cb_sel).performClick();
        finished.findViewById(R.id.btn_del).performClick();
        confirmDialog();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(kept("10111").isEmpty());
        assertFalse(new File(path).exists());
    }

    @Test
    public void courseMaterialIsListedDownloadedKeptAndOpened() throws Exception {
        logIn();
        ClassCenterActivity course = openCourse(this, "101");
        row(course, 0, 0).findViewById(R.id.tv_courseware).performClick();
        // Built from the intent and kept as a controller, so the screen can be paused and resumed
        // at the end.
        ActivityController<CourseWareActivity> wares = Robolectric.buildActivity(CourseWareActivity.class, nextScreen()).setup();
        RecyclerView list = wares.get().findViewById(R.id.ware_listView);
        settle(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(list).contains("护理学的发展讲义"));

        item(list, 0).performClick();
        CourseWareDownLoadActivity file = start(this, CourseWareDownLoadActivity.class);
        assertEquals("护理学的发展讲义", ((TextView) file.findViewById(R.id.tv_fileName)).getText().toString());
        // The open button stays disabled until the file has downloaded.
        assertFalse(file.findViewById(R.id.btn_openFile).isEnabled());
        // FileDownloader's service runs in the app's process (assets/filedownloader.properties); the host starts it
        Intent intent = shadowOf(app()).getNextStartedService();
        // Robolectric does not run a started service on its own, so the queued FileDownloader
        // intent is handed to its service here.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, intent).create().startCommand(0, 1);
        settle(() -> file.findViewById(R.id.btn_openFile).isEnabled());

        File pdf = new File(app().getExternalCacheDir(), "courseWare/501.pdf");
        // The downloaded file has the same size as the one the backend serves, and section 10111
        // keeps a CourseWare record with ware id 501.
        assertEquals(new File("stubs/backend/files/lecture1.pdf").length(), pdf.length());
        List<CourseWare> rows = BaseApplication.getDaoSession().queryRaw(CourseWare.class, "where SECTION_ID = ?", "10111");
        assertEquals("501", rows.get(0).getCourseWareId());
        file.findViewById(R.id.btn_openFile).performClick();
        Intent open = nextScreen();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file is handed to a viewer as a content URI with the pdf type, not as a file path.
        assertEquals("content", open.getData().getScheme());

        // After the screen is paused and resumed, the first ware's row shows its downloaded status
        // indicator.
        wares.pause().resume();
        settle(() -> item(list, 0).findViewById(R.id.tv_down_Status).getVisibility() == View.VISIBLE);
    }

    @Test
    public void homeworkButtonOfEndedLessonsOpensThePageWithItsSectionAndNeedsOne() throws Exception {
        logIn();
        // Marks the second lesson of chapter one ended (status 1) but with an empty id, so its
        // homework button shows but has no section to open.
        section(0, 1).put("id", "");
        section(0, 1).getJSONObject("schedule").put("status", 1);
        ClassCenterActivity course = openCourse(this, "101");

        // The homework button is hidden for a lesson that has not started and shown for an ended
        // one.
        assertEquals(View.GONE, row(course, 1, 0).findViewById(R.id.tv_task).getVisibility());
        assertEquals(View.VISIBLE, row(course, 0, 0).findViewById(R.id.tv_task).getVisibility());
        row(course, 0, 0).findViewById(R.id.tv_task).performClick();
        HomeworkActivity homework = start(this, HomeworkActivity.class);
        BaseWebView web = homework.findViewById(R.id.webView_base);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/itemBank/questionDetail"));
        // The page-finished callback is fired by hand; the script the page then runs carries the
        // section id 10111.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("10111"));

        row(course, 0, 1).findViewById(R.id.tv_task).performClick();
        assertEquals("课程信息不完整", shownToast());
    }

    @Test
    public void sharingACourseWithoutWeChatQqOrWeiboGivesTheirAnswers() throws Exception {
        logIn();
        ClassCenterActivity course = openCourse(this, "101");
        course.findViewById(R.id.btn_share).performClick();
        // The share sheet is looked up once and used again after each new tap on the share button.
        Dialog sheet = ShadowDialog.getLatestDialog();

        sheet.findViewById(R.id.img_wx).performClick();
        assertEquals("请先安装微信...", shownToast());
        course.findViewById(R.id.btn_share).performClick();
        sheet.findViewById(R.id.img_sina).performClick();
        assertEquals("请先安装微博...", shownToast());
        FLog.setDebug(true); // QQ's answer only reaches the app's log
        course.findViewById(R.id.btn_share).performClick();
        sheet.findViewById(R.id.img_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The QQ share reaches only the log, and the logged target URL ends with the course id
        // 101.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("shareToQQ") && l.msg.contains("targetUrl=http://203.0.113.10:9003/#/share?id=101")));
        // The sheet is no longer showing after the QQ choice.
        assertFalse(sheet.isShowing());
    }
}
