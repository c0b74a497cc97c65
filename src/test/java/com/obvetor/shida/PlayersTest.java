/*
 * Plays live classes and recorded lessons end to end, starting them either from a course row in
 * ClassCenterActivity or from an Operate.startMediaPlay call on a page's _dsbridge entry. The
 * tests then work the controls of LivePlayerActivity, VodPlayerActivity or MediaPlayerActivity and
 * check the shown time, history lists, dialogs, float window and orientation. Course helpers such
 * as openCourse, row, start, dialogText, confirmDialog, wifi, advance and the download helpers
 * come from CourseScreensTest. Recorded players are built through player(), which takes the intent
 * the app asked for and builds the activity by hand, so the test can change its configuration and
 * destroy it. VodSite recordings are filled with chat and Q&A entries before a lesson opens, so
 * history loading can be checked.
 */
package com.obvetor.shida;

import static com.obvetor.shida.CourseScreensTest.app;
import static com.obvetor.shida.CourseScreensTest.advance;
import static com.obvetor.shida.CourseScreensTest.confirmDialog;
import static com.obvetor.shida.CourseScreensTest.dialogText;
import static com.obvetor.shida.CourseScreensTest.downloadFirstLesson;
import static com.obvetor.shida.CourseScreensTest.item;
import static com.obvetor.shida.CourseScreensTest.kept;
import static com.obvetor.shida.CourseScreensTest.openCourse;
import static com.obvetor.shida.CourseScreensTest.row;
import static com.obvetor.shida.CourseScreensTest.start;
import static com.obvetor.shida.CourseScreensTest.texts;
import static com.obvetor.shida.CourseScreensTest.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;
import com.gensee.vod.VodSite;
import com.obvetor.dsbridge.DWebView;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.bean.QaInfo;
import com.obvetor.library_base.common.dao.CourseDownloadInfo;
import com.obvetor.library_base.common.widget.webview.BaseWebView;
import com.obvetor.library_base.ui.adapter.QaAdapter;
import com.obvetor.library_base.ui.activity.ClassCenterActivity;
import com.obvetor.library_base.ui.activity.LivePlayerActivity;
import com.obvetor.library_base.ui.activity.MediaPlayerActivity;
import com.obvetor.library_base.ui.activity.VodPlayerActivity;
import com.obvetor.library_base.ui.fragment.ChatRoomFragment;
import com.obvetor.library_base.ui.fragment.EvaluateFragment;
import com.obvetor.library_base.ui.fragment.QaFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yhao.floatwindow.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import per.goweii.anypermission.OverlayRequester;

/** Live class and recorded lessons on the Gensee stand-in, started from a course row or Operate.startMediaPlay. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest extends BackendTestCase {

    /**
     * Finds the first fragment of the given type among the live screen's support fragments and
     * returns its view; a missing panel fails the test with the type's name.
     */
    private static <T extends Fragment> View panel(LivePlayerActivity live, Class<T> type) {
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getName());
    }

    /**
     * Clicks the item_layout inside the course list row at the given group and child, then idles
     * the main looper so posted work, such as a started screen or a dialog, has happened before
     * the test looks.
     */
    private static void tapRow(ClassCenterActivity course, int group, int child) {
        row(course, group, child).findViewById(R.id.item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player the app asked for, built by hand to reach its configuration and end. */
    private static <T extends Activity> ActivityController<T> player(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextScreen();
        // The next started intent must name the expected player class, so a tap that opened a
        // different screen fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // the system starts a screen in its manifest orientation; Robolectric's shadow leaves it unset
        T screen = controller.get();
        try {
            // Requests the screenOrientation declared for this activity, so later checks of
            // getRequestedOrientation start from the manifest value; NameNotFoundException becomes
            // a test failure.
            screen.setRequestedOrientation(screen.getPackageManager().getActivityInfo(screen.getComponentName(), 0).screenOrientation);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String time(Activity player) {
        // tv_duration shows elapsed and total time as HH:MM:SS/HH:MM:SS, so tests compare whole
        // strings or prefixes before the slash.
        return ((TextView) player.findViewById(R.id.tv_duration)).getText().toString();
    }

    @Test
    public void liveClassJoinedFromItsRowWithChatEmojiQuestionAndRating() throws Exception {
        logIn();
        // Storage permission is granted up front, so tapping the live row goes straight to the
        // network check.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ClassCenterActivity course = openCourse(this, "101");

        // Group 0, child 1 is the live section; without wifi() the app asks before joining over
        // the mobile network.
        tapRow(course, 0, 1);
        assertEquals("当前为移动网络，是否继续观看直播？", dialogText());
        confirmDialog();
        LivePlayerActivity live = start(this, LivePlayerActivity.class);
        assertEquals("已进入直播间", shownToast());
        assertEquals("1.2 护理学的基本概念", ((TextView) live.findViewById(R.id.tv_introduction)).getText().toString());

        View chat = panel(live, ChatRoomFragment.class);
        EditText input = chat.findViewById(R.id.ed_input);
        input.setText("老师好");
        // The cursor is put at the end, so the emoji chosen next is inserted after the typed text.
        input.setSelection(input.length());
        // The first emoji in the grid is inserted as its code [微笑], which the sent message must
        // keep.
        item(chat.findViewById(R.id.rl_emoji), 0).performClick();
        chat.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(chat.findViewById(R.id.chat_lv));
        assertTrue(shown, shown.contains("老师好[微笑]"));

        // The Q&A button switches to the question panel, which is then found among the fragments.
        live.findViewById(R.id.btn_QA).performClick();
        View qa = panel(live, QaFragment.class);
        ((EditText) qa.findViewById(R.id.ed_qa)).setText("护理程序有几步？");
        qa.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(qa.findViewById(R.id.rlv_qa)).contains("护理程序有几步？"));

        live.findViewById(R.id.btn_evaluate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View rating = panel(live, EvaluateFragment.class);
        assertEquals(View.VISIBLE, rating.getVisibility());
        BaseWebView page = rating.findViewById(R.id.wv_evaluate);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/grade/evaluatePage"));
        // The shadow web view never finishes loading by itself, so onPageFinished is fired by
        // hand; the rating page must then have been sent a script calling AppCall.getSectionId.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("AppCall.getSectionId"));
    }

    @Test
    public void liveClassNeedsStoragePermissionItsStartTimeAndARoom() throws Exception {
        logIn();
        // Empties the room number of the live section (plan 0, chapter 0, section 1), which later
        // makes joining fail.
        backend.data().getJSONArray("coursePlans").getJSONObject(0).getJSONArray("chapterSections").getJSONObject(0)
                .getJSONArray("sections").getJSONObject(1).getJSONObject("schedule").put("roomNo", "");
        ClassCenterActivity course = openCourse(this, "101");

        tapRow(course, 0, 1);
        // The tap asked for storage permission through RxPermissions' fragment on the course
        // screen, and the denial is delivered to it directly.
        RxPermissions.ResultFragment asking = (RxPermissions.ResultFragment) course.getFragmentManager().findFragmentByTag("RxPermissions");
        asking.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("在设置-应用中开启相关的应用权限，以确保功能的正常使用。", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // The request-permissions intent is still queued as a started screen, ahead of the
        // settings one.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextScreen().getAction());
        // The positive button on the refusal dialog opens the app's details page in system
        // settings.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextScreen().getAction());

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Group 1, child 0 is a live section that has not started, so the app only shows a toast
        // and starts nothing.
        tapRow(course, 1, 0);
        assertEquals("直播尚未开始！", shownToast());
        assertNull(nextScreen());

        // On wifi the mobile-network dialog is skipped, and the empty room number makes the join
        // fail with a dialog.
        wifi();
        tapRow(course, 0, 1);
        start(this, LivePlayerActivity.class);
        assertEquals("进入直播间失败（15）", dialogText());
    }

    @Test
    public void recordedLessonWithDocumentsPlaysPausesSeeksChangesSpeedAndGoesFullScreen() throws Exception {
        logIn();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Overlay drawing is allowed before the player starts, so no overlay dialog interrupts
        // this test.
        ShadowSettings.setCanDrawOverlays(true);
        wifi();
        ClassCenterActivity course = openCourse(this, "101");
        tapRow(course, 0, 0);
        ActivityController<VodPlayerActivity> controller = player(VodPlayerActivity.class);
        VodPlayerActivity vod = controller.get();
        assertEquals("1.1 护理学的发展", ((TextView) vod.findViewById(R.id.tv_introduction)).getText().toString());

        // 3000 ms of play shows 00:00:03; the total length is read from after the slash and reused
        // in every later check.
        advance(3000);
        String length = time(vod).substring(time(vod).indexOf('/') + 1);
        assertEquals("00:00:03/" + length, time(vod));
        // btn_play pauses, so another 3 s leaves the time at 3 s; pressed again it resumes, and 2
        // s more gives 5 s.
        vod.findViewById(R.id.btn_play).performClick();
        advance(3000);
        assertEquals("00:00:03/" + length, time(vod));
        vod.findViewById(R.id.btn_play).performClick();
        advance(2000);
        assertEquals("00:00:05/" + length, time(vod));

        // a short drag across the player area (the video sits in the float window) seeks a little
        View area = vod.findViewById(R.id.gs_layout);
        long t = SystemClock.uptimeMillis();
        // Each event is {action, x}: down at 100, then move and up at 105, all at half the area's
        // height, which makes a 5 px horizontal drag.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 105}, {MotionEvent.ACTION_UP, 105}}) {
            area.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], area.getHeight() / 2, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // 5 of the area's 320 px, of half the 28 minutes: 13 s on
        assertEquals("00:00:18/" + length, time(vod));

        SeekBar bar = vod.findViewById(R.id.seek_bar);
        // setProgress does not call the tracking callbacks, so they are called by hand around it,
        // as a drag would; progress is in milliseconds, so 300000 shows as 00:05:00.
        vod.onStartTrackingTouch(bar);
        bar.setProgress(300000);
        vod.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:05:00/" + length, time(vod));

        vod.findViewById(R.id.btn_speed).performClick();
        // The speed menu is a private PopupWindow field, reached by reflection to read and tap its
        // options.
        Field pop = VodPlayerActivity.class.getDeclaredField("pop_speed");
        pop.setAccessible(true);
        View speeds = ((PopupWindow) pop.get(vod)).getContentView();
        assertEquals("1.0X|1.25X|1.5X|2.0X|", texts(speeds));
        speeds.findViewById(R.id.tv_sp_4).performClick();
        assertEquals("2.0X", ((TextView) vod.findViewById(R.id.btn_speed)).getText().toString());
        advance(2000);
        // At 2.0X, 2000 ms of clock plays about 4 s from 00:05:00; the check only asks for at
        // least 00:05:03, and the zero-padded fixed-width text compares in time order as strings.
        assertTrue(time(vod), time(vod).compareTo("00:05:03") >= 0);

        vod.findViewById(R.id.btn_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, vod.getRequestedOrientation());
        // Switching the resource qualifiers and sending a configuration change lets the activity
        // react to landscape, where it sets FLAG_FULLSCREEN.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTrue((vod.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The back button in full screen returns to portrait rather than leaving the screen.
        vod.findViewById(R.id.btn_goBack).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, vod.getRequestedOrientation());
        controller.destroy();
    }

    @Test
    public void recordedLessonShowsChatAndQaHistoryRatingAndAFloatingVideoOnceOverlayIsAllowed() throws Exception {
        logIn();
        // This room's recording gets one chat at 60 s and one question at 120 s, which the history
        // lists must show.
        VodSite.Recording recording = VodSite.recording("20240301");
        recording.chats.add(new ChatMsg("1", "王老师", 1001, "今天讲护理学的发展", "今天讲护理学的发展", 60000));
        recording.qas.add(new QAMsg("1", "南丁格尔是哪国人？", "学员0000", 13800000000L, 120000));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        wifi();
        ClassCenterActivity course = openCourse(this, "101");
        tapRow(course, 0, 0);
        ActivityController<VodPlayerActivity> controller = player(VodPlayerActivity.class);
        VodPlayerActivity vod = controller.get();

        // Overlay drawing is not allowed here, so the player first asks for it.
        assertEquals("开启悬浮窗权限可以体验更多功能", dialogText());
        confirmDialog();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(vod).getNextStartedActivityForResult().intent.getAction());
        // The grant is made before the result returns, so when the AnyPermission fragment gets its
        // result the check passes and the float window is created.
        ShadowSettings.setCanDrawOverlays(true);
        ((OverlayRequester.ResultFragment) vod.getFragmentManager().findFragmentByTag("AnyPermission")).onActivityResult(43, Activity.RESULT_OK, null);
        assertNotNull(FloatWindow.get(VodPlayerActivity.FL_TAG));

        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) vod.findViewById(R.id.srl_chatRoom)).autoRefresh();
        // autoRefresh starts the chat history load the way a pull-down would; 100 ms of time lets
        // it finish.
        advance(100);
        assertTrue(texts(vod.findViewById(R.id.rlv_chatRoom)).contains("今天讲护理学的发展"));
        vod.findViewById(R.id.btn_QA).performClick();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) vod.findViewById(R.id.srl_qa)).autoRefresh();
        advance(100);
        assertEquals(View.VISIBLE, vod.findViewById(R.id.qa_layout).getVisibility());
        assertTrue(texts(vod.findViewById(R.id.rlv_qa)).contains("南丁格尔是哪国人？"));
        vod.findViewById(R.id.btn_evaluate).performClick();
        assertEquals(View.VISIBLE, vod.findViewById(R.id.evaluate_layout).getVisibility());
        assertTrue(shadowOf((BaseWebView) vod.findViewById(R.id.ev_webView)).getLastLoadedUrl().endsWith("/grade/evaluatePage"));

        // Destroying the player removes its float window.
        controller.destroy();
        assertNull(FloatWindow.get(VodPlayerActivity.FL_TAG));
    }

    /** Pulls a history list up once it is scrolled to its end, as a user asks for the next page. */
    private static void pullUp(Activity player, int refresh, RecyclerView list) {
        // Scrolls to the last item first, because a pull-up only loads more once the list is at
        // its end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = player.findViewById(refresh);
        long t = SystemClock.uptimeMillis();
        // Each event is {action, y}: down at 300, moves to 200 and 100, and up at 100, which makes
        // a 200 px upward drag at x 10.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        advance(100);
    }

    /**
     * Opens a recorded lesson from its page with 25 chat and Q&A entries (pages of 20): both lists
     * load once the lesson is known and load the rest on a pull-up; a refresh that finds nothing
     * tells the list it is empty.
     */
    private void historyLoadsPageByPage(String number, int vodType, Class<? extends Activity> type) throws Exception {
        VodSite.Recording recording = VodSite.recording(number);
        // 25 chats and 25 questions at 1 s to 25 s, so the first page holds 20 and the pull-up
        // adds the last 5.
        for (int i = 1; i <= 25; i++) {
            recording.chats.add(new ChatMsg("c" + i, "王老师", 1001, "第" + i + "条", "第" + i + "条", i * 1000));
            recording.qas.add(new QAMsg("q" + i, "问题" + i, "学员0000", 13800000000L, i * 1000));
        }
        // A bare BaseWebView on a plain activity is enough to reach the _dsbridge entry that pages
        // call.
        BaseWebView page = new BaseWebView(Robolectric.buildActivity(Activity.class).setup().get());
        ((DWebView.BridgeEntry) shadowOf(page).getJavascriptInterface("_dsbridge")).call("Operate.startMediaPlay",
                "{\"data\":{\"type\":2,\"vodType\":" + vodType + ",\"roomId\":\"" + number + "\",\"joinPwd\":\"p\",\"sectionId\":\"" + number + "\"}}");
        ActivityController<? extends Activity> controller = player(type);
        Activity player = controller.get();
        RecyclerView chat = player.findViewById(R.id.rlv_chatRoom);
        RecyclerView qa = player.findViewById(R.id.rlv_qa);
        // One second of time lets both history lists load their first page once the lesson is
        // known.
        advance(1000);
        assertEquals(20, chat.getAdapter().getItemCount());
        assertEquals(20, qa.getAdapter().getItemCount());

        // Counts onChanged calls; the same observer is later registered on both adapters, so its
        // total covers both lists.
        int[] told = new int[1];
        RecyclerView.AdapterDataObserver counter = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        };
        pullUp(player, R.id.srl_chatRoom, chat);
        assertEquals(25, chat.getAdapter().getItemCount());
        player.findViewById(R.id.btn_QA).performClick();
        // Registered only now, so the first count is the Q&A pull-up's notification alone, and
        // told becomes 1.
        qa.getAdapter().registerAdapterDataObserver(counter);
        pullUp(player, R.id.srl_qa, qa);
        assertEquals(25, qa.getAdapter().getItemCount());
        assertEquals(1, told[0]);

        // With the chats cleared, a refresh finds nothing; the chat adapter must still be
        // notified, bringing told to 2, and must hold 0 items.
        recording.chats.clear();
        player.findViewById(R.id.btn_chatRoom).performClick();
        chat.getAdapter().registerAdapterDataObserver(counter);
        advance(1000);
        ((SmartRefreshLayout) player.findViewById(R.id.srl_chatRoom)).autoRefresh();
        advance(100);
        assertEquals(0, chat.getAdapter().getItemCount());
        assertEquals(2, told[0]);
        controller.destroy();
    }

    @Test
    public void recordedLessonsLoadChatAndQaHistoryPageByPage() throws Exception {
        logIn();
        // vodType 1 opens VodPlayerActivity and vodType 2 opens MediaPlayerActivity; each gets its
        // own room, so the two histories stay apart.
        historyLoadsPageByPage("20240398", 1, VodPlayerActivity.class);
        historyLoadsPageByPage("20240399", 2, MediaPlayerActivity.class);
    }

    @Test
    public void aQuestionRowReusedForAnAnsweredQuestionShowsTheAnswer() {
        QaInfo asked = new QaInfo();
        asked.setQuestion("护理程序有几步？");
        QaInfo answered = new QaInfo();
        answered.setQuestion("南丁格尔是哪国人？");
        answered.setAnswerOwner("王老师");
        answered.setAnswer("英国");
        QaAdapter adapter = new QaAdapter(R.layout.item_qa, Arrays.asList(asked, answered));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        // One holder is bound to the open question and then to the answered one, as a recycled row
        // would be; the answer view must be shown again and carry the new text.
        BaseViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.getView(R.id.tv_answer).getVisibility());
        assertEquals("英国", ((TextView) row.getView(R.id.tv_answer)).getText().toString());
    }

    @Test
    public void recordedLessonFromItsPageWithoutDocumentsAndItsErrors() throws Exception {
        logIn();
        // a download of the lesson that has not finished: the replay plays online
        BaseApplication.getDaoSession().insert(new CourseDownloadInfo(null, "101", "护理学基础", "1012", "第二章", "10122", "2.2 护理诊断",
                "20240315", "p", "20240315", "s10122", "/part", 40, 1, 2));
        // A lesson opened from a page with vodType 2 runs in MediaPlayerActivity; the unfinished
        // download row for the same section does not divert it to offline play.
        BaseWebView page = new BaseWebView(Robolectric.buildActivity(Activity.class).setup().get());
        DWebView.BridgeEntry bridge = (DWebView.BridgeEntry) shadowOf(page).getJavascriptInterface("_dsbridge");
        bridge.call("Operate.startMediaPlay", "{\"data\":{\"type\":2,\"vodType\":2,\"roomId\":\"20240315\",\"joinPwd\":\"p\",\"sectionId\":\"10122\",\"sectionName\":\"2.2 护理诊断\"}}");
        MediaPlayerActivity media = player(MediaPlayerActivity.class).get();
        // 2000 ms shows 00:00:02; after a pause, another 2000 ms leaves it there.
        advance(2000);
        assertTrue(time(media).startsWith("00:00:02/"));
        media.findViewById(R.id.btn_play).performClick();
        advance(2000);
        assertTrue(time(media).startsWith("00:00:02/"));
        media.findViewById(R.id.btn_fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, media.getRequestedOrientation());

        // An empty roomId still opens the player, but it ends in the lesson-number error dialog.
        bridge.call("Operate.startMediaPlay", "{\"data\":{\"type\":2,\"vodType\":2,\"roomId\":\"\",\"sectionId\":\"10122\"}}");
        player(MediaPlayerActivity.class);
        assertEquals("onVodErr:15--点播编号不存在", dialogText());

        // Clearing the recording list of section (0,0) leaves its row without what playback needs,
        // so the tap only shows a toast.
        backend.data().getJSONArray("coursePlans").getJSONObject(0).getJSONArray("chapterSections").getJSONObject(0)
                .getJSONArray("sections").getJSONObject(0).getJSONObject("schedule").getJSONArray("recordedInfoList").clear();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ClassCenterActivity course = openCourse(this, "101");
        tapRow(course, 0, 0);
        assertEquals("课程信息不全，无法观看", shownToast());
    }

    @Test
    public void downloadedLessonPlaysOfflineAndAGoneFileRemovesItsRecord() throws Exception {
        logIn();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        // Downloads the first lesson of course 101; kept returns the stored records of section
        // 10111, whose local path is used below.
        downloadFirstLesson(openCourse(this, "101"));
        String path = kept("10111").get(0).getLocalPath();

        // opened from its page, the downloaded lesson plays from its files
        BaseWebView page = new BaseWebView(Robolectric.buildActivity(Activity.class).setup().get());
        ((DWebView.BridgeEntry) shadowOf(page).getJavascriptInterface("_dsbridge")).call("Operate.startMediaPlay",
                "{\"data\":{\"type\":2,\"vodType\":1,\"roomId\":\"20240301\",\"joinPwd\":\"vod10111pwd\",\"sectionId\":\"10111\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The page's call starts one screen whose play_path is the stored path; the second
        // nextScreen returning null means no player followed.
        assertEquals(path, nextScreen().getStringExtra("play_path"));
        assertNull(nextScreen());

        ClassCenterActivity course = openCourse(this, "101");
        tapRow(course, 0, 0);
        ActivityController<VodPlayerActivity> offline = player(VodPlayerActivity.class);
        // Opened from its course row, the lesson also plays offline from the same path, and 2 s of
        // time shows 00:00:02.
        assertEquals(path, offline.getIntent().getStringExtra("play_path"));
        advance(2000);
        assertTrue(time(offline.get()).startsWith("00:00:02/"));
        offline.destroy();

        // Deleting the files but keeping the directory makes offline play fail; the player shows
        // its error dialog and removes the download record for 10111.
        for (File f : new File(path).listFiles()) {
            f.delete();
        }
        tapRow(course, 0, 0);
        player(VodPlayerActivity.class);
        assertEquals("离线播放onError:1--离线缓存文件已经被清理软件清除，请重新下载", dialogText());
        assertTrue(kept("10111").isEmpty());
    }
}
