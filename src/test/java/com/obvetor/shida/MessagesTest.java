/*
 * Robolectric tests for the app's messaging features. They drive real activities and the
 * JavaScript bridge against the test backend, then check the result in Robolectric's shadows:
 * started intents, dialogs, toasts, notifications, overlay windows and push broadcasts. Every
 * screen a test opens through open() is recorded in controllers, and closeScreens tears those
 * screens down after each test together with the float window. Most tests begin with openMain(),
 * which logs in and sets userId for later message and label checks.
 */
package com.obvetor.shida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obvetor.base.sp.Sp;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.dsbridge.DWebView;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.widget.webview.BaseWebViewActivity;
import com.obvetor.library_base.ui.activity.ChatActivity;
import com.obvetor.library_base.ui.activity.MainActivity;
import com.obvetor.library_base.ui.activity.TIMConversationActivity;
import com.sobot.chat.ZCSobotApi;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.yhao.floatwindow.FloatWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Messages: the head-teacher chat (floating button, Operate.callTeacher), IM notifications, the
 * conversation list, customer service and push, against the backend and the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends BackendTestCase {

    /**
     * Taken from Robolectric's runtime; it is the context for every intent, system service and
     * shadow lookup in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled only by open() (and removed from by hand where a test closes a screen itself), so
     * closeScreens destroys each tracked screen exactly once.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Set by openMain(); tests that skip openMain() leave it null.
     */
    private String userId;

    @After
    public void closeScreens() {
        // The app's singletons and the SDK stand-ins live for the whole run: screens left open would
        // still answer the bus and the IM listeners in later tests.
        for (ActivityController<?> c : controllers) {
            // Runs the lifecycle in the same order a real close would, so each screen's pause,
            // stop and destroy hooks can unregister whatever they registered.
            c.pause().stop().destroy();
        }
        // Clears the window under this tag so the next test starts with FloatWindow.get()
        // returning null, which the overlay tests assert.
        FloatWindow.destroy("default_float_window_tag");
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        // Runs whatever onCreate and onResume posted to the main looper, so callers see a screen
        // whose queued work has already run.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Logs in and opens the main screen; waits until its user setup (IM login, push, statistics) has run. */
    private MainActivity openMain() throws Exception {
        userId = logIn().getUserId();
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        // A backend record of kind userBehavior is the signal used here; waiting on it keeps later
        // assertions from racing the main screen's asynchronous setup.
        waitFor(() -> backend.records().stream().anyMatch(r -> "userBehavior".equals(r.getString("kind"))));
        // By the time that record exists, the IM session must already belong to the logged-in
        // user.
        assertEquals(userId, TIMManager.getInstance().getLoginUser());
        return main;
    }

    private BaseWebViewActivity openPage() {
        H5NavigatorParams.Config config = new H5NavigatorParams.Config();
        // The page comes from the test backend, so it can reach the bridge like any loaded page.
        config.setUrlString(backend.baseUrl() + "/page.html");
        return open(BaseWebViewActivity.class, new Intent(app, BaseWebViewActivity.class).putExtra("config", config));
    }

    private static DWebView.BridgeEntry bridge(Activity page) {
        DWebView webView = page.findViewById(R.id.webView_base);
        // Reads the object the web view registered under the name _dsbridge; calling it invokes
        // the native handlers directly, without running any JavaScript.
        return (DWebView.BridgeEntry) shadowOf(webView).getJavascriptInterface("_dsbridge");
    }

    /** Waits until the activity starts one of the given type and returns its intent. */
    private static Intent started(Activity from, Class<?> type) throws Exception {
        // A one-element array, because the lambda can't assign to a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Drains the queue of started intents: any intent for another class is consumed and
            // lost, so a later started() or getNextStartedActivity() will not see it.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                // Intents without a component (implicit ones) are skipped rather than matched.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a dialog that is still showing counts; any one earlier in the list that was
            // already dismissed is ignored. Returns null when nothing matches, so callers that
            // click straight away fail with a null pointer.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    private static void click(Dialog dialog, String button) {
        // Only the OK and cancel ids are tried, and the match is on the label, so the same helper
        // works whichever slot a dialog puts an action in.
        for (int id : new int[]{R.id.btn_ok, R.id.btn_cancel}) {
            Button b = dialog.findViewById(id);
            if (b.getText().toString().equals(button)) {
                b.performClick();
                // Lets the click's posted work run before the test continues.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Hidden TextViews are left out, but a hidden ViewGroup is still walked, so visible labels
        // inside a hidden group are still collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child order; the whole string of each label is one entry, so
            // contains() checks on a list of exact labels, not substrings.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // The root itself can be the match; otherwise the first hit in depth-first child order
        // wins, for example the first EditText in the chat layout.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static View withText(View v, String text) {
        // Unlike texts(), visibility is not checked; the match is exact and the first one in
        // depth-first order is returned.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = withText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The teacher button in the float window (the overlay window the app adds). */
    private View floatingButton() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View root : wm.getViews()) {
            // The float window is told apart from other roots by its overlay window type and
            // visibility; the first such root is used, and within it the first ImageView is taken
            // as the button.
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    && root.getVisibility() == View.VISIBLE) {
                return find(root, ImageView.class);
            }
        }
        return null;
    }

    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // A toast with a custom view shows its text in child views, so those labels are joined; a
        // plain text toast falls back to its recorded text.
        return t.getView() != null ? String.join("", texts(t.getView())) : ShadowToast.getTextOfLatestToast();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String title(Notification n) {
        // A missing title becomes the string "null" rather than null.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** The last alias or tags answer the JPush stand-in broadcast. */
    private JPushMessage lastPush(boolean alias) {
        JPushMessage last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Each matching broadcast overwrites last, so the most recent answer of the asked kind
            // (alias when true, tags when false) is returned, or null if none was sent.
            if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(i.getAction()) && i.getBooleanExtra(JPushInterface.EXTRA_IS_ALIAS, false) == alias) {
                last = (JPushMessage) i.getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
            }
        }
        return last;
    }

    private static ChatInfo chatInfo(Intent chat) {
        // The chat screen's parameters travel as a serializable extra under the key chatInfo.
        return (ChatInfo) chat.getSerializableExtra("chatInfo");
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void floatingButtonAsksOverlayPermissionThenOpensTeacherChatWhereATypedMessageIsSentAndShown() throws Exception {
        MainActivity main = openMain();
        // Accepting the overlay prompt starts the system settings screen for a result.
        click(dialogWith("开启悬浮窗权限可以体验更多功能"), "开启");
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings intent must name this app's own package, in the form package:<name>.
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());

        // The permission is granted before the result comes back, so the check made on return sees
        // it.
        ShadowSettings.setCanDrawOverlays(true);
        // Pausing, delivering the result and then resuming matches the real order: the main screen
        // is paused while settings is in front and resumes after it gets the result.
        controllers.get(0).pause();
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        controllers.get(0).resume();
        assertTrue(FloatWindow.get().isShowing());

        floatingButton().performClick();
        Intent chat = started(main, ChatActivity.class);
        assertEquals("t1001", chatInfo(chat).getId());

        ChatActivity chatScreen = open(ChatActivity.class, chat);
        View layout = chatScreen.findViewById(R.id.chat_layout);
        assertTrue(texts(layout).contains("班主任"));
        // Types into the first EditText of the chat layout and sends through the view labelled
        // with the send text.
        find(layout, EditText.class).setText("老师好，第三题不会");
        withText(layout, "发送").performClick();
        // The sent line is shown prefixed by the sender id and a full-width colon.
        waitFor(() -> texts(layout).contains(userId + "：老师好，第三题不会"));
        // Reads the C2C conversation with the chat's id; the newest message is the last in the
        // list.
        List<TIMMessage> sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "t1001").getMessages();
        assertEquals("老师好，第三题不会", sent.get(sent.size() - 1).getText());
        // The input box must be emptied after a successful send.
        assertEquals("", find(layout, EditText.class).getText().toString());
    }

    @Test
    public void callTeacherFromAPageOpensTheChatWithTheTeacher() throws Exception {
        MainActivity main = openMain();
        // The bridge payload wraps the arguments in a data field; an empty object is enough for
        // this call.
        bridge(openPage()).call("Operate.callTeacher", "{\"data\":{}}");
        Intent chat = started(main, ChatActivity.class);
        assertEquals("t1001", chatInfo(chat).getId());
        assertEquals("班主任", chatInfo(chat).getChatName());
    }

    @Test
    public void imMessageWhileTheChatIsNotInFrontIsNotifiedWithTheSendersNameAndTheTapOpensThatChat() throws Exception {
        MainActivity main = openMain();
        // deliver takes sender, receiver and text. The main screen is in front, not the chat, so a
        // notification is expected.
        TIMManager.deliver("t1001", userId, "明天交作业");
        waitFor(() -> !notifications().isEmpty());
        Notification n = notifications().get(0);
        // The title is the sender's display name, not the sender id.
        assertEquals("王老师", title(n));
        assertEquals("明天交作业", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Android 12+ refuses a PendingIntent without FLAG_IMMUTABLE or FLAG_MUTABLE for this target SDK
        assertTrue(app.getApplicationInfo().targetSdkVersion >= 31 && (shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // Sending the content intent must start the chat with that sender.
        n.contentIntent.send();
        Intent chat = started(main, ChatActivity.class);
        assertEquals("t1001", chatInfo(chat).getId());
        assertEquals("王老师", chatInfo(chat).getChatName());
    }

    @Test
    public void conversationListShowsTheUsersConversationsAndOpensOne() throws Exception {
        openMain();
        TIMManager.deliver("t1001", userId, "记得复习第二章");
        TIMManager.deliver("t2002", userId, "课表已更新");
        TIMConversationActivity list = open(TIMConversationActivity.class, new Intent(app, TIMConversationActivity.class));
        View screen = list.getWindow().getDecorView();
        assertTrue(texts(screen).containsAll(Arrays.asList("t1001", "记得复习第二章", "t2002", "课表已更新")));

        ((View) withText(screen, "t2002").getParent()).performClick();
        Intent chat = started(list, ChatActivity.class);
        assertEquals("t2002", chatInfo(chat).getId());
        assertEquals(TIMConversationType.C2C, chatInfo(chat).getType());
    }

    @Test
    public void closedConversationListNoLongerWatchesTheUnreadCount() throws Exception {
        // Built without an intent and kept out of controllers, because this test destroys it
        // itself.
        ActivityController<TIMConversationActivity> list = Robolectric.buildActivity(TIMConversationActivity.class).setup();
        list.pause().stop().destroy();
        // Reflection reads the private watchers list to check that the destroyed screen no longer
        // holds a place in it.
        Field watchers = ConversationManagerKit.class.getDeclaredField("watchers");
        watchers.setAccessible(true);
        assertFalse(((List<?>) watchers.get(ConversationManagerKit.getInstance())).contains(list.get()));
    }

    @Test
    public void callTeacherOfAProfessionWithCustomerServiceOpensTheSobotChatWithTheAppKeyAndUser() throws Exception {
        // Written before login so the user setup already sees this profession id.
        Sp.putString(app, "sp_professionId", "3");
        MainActivity main = openMain();
        // The wait compares by identity: any new information object from the customer service SDK
        // counts as the call having run.
        Object before = ZCSobotApi.getLastInformation();
        bridge(openPage()).call("Operate.callTeacher", "{\"data\":{}}");
        waitFor(() -> ZCSobotApi.getLastInformation() != before);
        // No activity of the app is started; the chat goes through the customer service SDK
        // instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("YOUR_SOBOT_APP_KEY", ZCSobotApi.getLastInformation().getApp_key());
        assertEquals("YOUR_SOBOT_APP_KEY", ZCSobotApi.getAppKey());
        // The partner id passed is the login account.
        assertEquals(ACCOUNT, ZCSobotApi.getPartnerId());
    }

    @Test
    public void logOutFromAPageEndsTheImSessionSoTheOldUsersMessagesAreNotNotified() throws Exception {
        openMain();
        // _dscbstub names the page callback that would receive the answer.
        bridge(openPage()).call("Operate.logout", "{\"data\":null,\"_dscbstub\":\"cb\"}");
        waitFor(() -> TIMManager.getInstance().getLoginUser() == null);
        TIMManager.deliver("t1001", userId, "明天交作业");
        // Gives any delayed notification time to appear before asserting there is none.
        idleAWhile();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pushAliasAndTagsAreSetAtLoginAndFollowTheReminderSettings() throws Exception {
        openMain();
        // An error code of 0 marks the alias call as successful.
        assertEquals(0, lastPush(true).getErrorCode());
        assertEquals(userId, lastPush(true).getAlias());
        // Both tags are present at login, before any settings change.
        assertEquals(new HashSet<>(Arrays.asList("warnByDay", "warnFiveMin")), lastPush(false).getTags());

        DWebView.BridgeEntry page = bridge(openPage());
        // After this call the tags are only warnFiveMin; the second call, with both flags false,
        // clears them all. The alias stays the user id throughout.
        page.call("UpdateLocalInfo.changePushInfo", "{\"data\":{\"warnByDay\":false,\"warnOneMin\":true},\"_dscbstub\":\"cb\"}");
        assertEquals(new HashSet<>(Arrays.asList("warnFiveMin")), lastPush(false).getTags());
        page.call("UpdateLocalInfo.changePushInfo", "{\"data\":{\"warnByDay\":false,\"warnOneMin\":false},\"_dscbstub\":\"cb\"}");
        assertTrue(lastPush(false).getTags().isEmpty());
        assertEquals(userId, lastPush(true).getAlias());
    }

    /** A JPush notification's JSON as BaseWebViewActivity reads it. */
    private static String push(int type, String url, String title) {
        // The config and extras objects are nested as JSON strings, not as objects, so the reader
        // has to parse at each level; the result has the form
        // {"n_extras":{"extras":"{\"type\":1001,\"content\":{...,\"config\":\"{...}\"}}"}}.
        JSONObject config = new JSONObject();
        config.put("urlString", url);
        config.put("title", title);
        JSONObject content = new JSONObject();
        content.put("route", "H5PageInnerRoute");
        content.put("config", config.toJSONString());
        JSONObject extras = new JSONObject();
        extras.put("type", type);
        extras.put("content", content);
        JSONObject nExtras = new JSONObject();
        nExtras.put("extras", extras.toJSONString());
        JSONObject msg = new JSONObject();
        msg.put("n_extras", nExtras);
        return msg.toJSONString();
    }

    @Test
    public void openingAPushNotificationOfType1001Or1003OpensItsPageInTheWebContainer() throws Exception {
        String course = backend.baseUrl() + "/h5/course.html";
        BaseWebViewActivity byExtra = open(BaseWebViewActivity.class,
                new Intent(app, BaseWebViewActivity.class).putExtra("JMessageExtra", push(1001, course, "开课提醒")));
        // The container loads the config's urlString and shows its title.
        assertEquals(course, shadowOf((android.webkit.WebView) byExtra.findViewById(R.id.webView_base)).getLastLoadedUrl());
        assertTrue(texts(byExtra.getWindow().getDecorView()).contains("开课提醒"));

        String homework = backend.baseUrl() + "/h5/homework.html";
        BaseWebViewActivity byData = open(BaseWebViewActivity.class,
                new Intent(app, BaseWebViewActivity.class).setData(Uri.parse(push(1003, homework, "作业提醒"))));
        assertEquals(homework, shadowOf((android.webkit.WebView) byData.findViewById(R.id.webView_base)).getLastLoadedUrl());

        // a push of another type has no page: the container says so and closes
        BaseWebViewActivity other = open(BaseWebViewActivity.class,
                new Intent(app, BaseWebViewActivity.class).putExtra("JMessageExtra", push(1002, course, "公告")));
        // Type 1002 is rejected with a toast and the container finishes itself.
        assertEquals("参数传输有误", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }

    // ---------------------------------------------------------------- rules and branches

    @Test
    public void overlayPermissionCancelledOrRefusedGivesNoButton() throws Exception {
        MainActivity main = openMain();
        // Cancelling the prompt starts no settings screen and creates no float window.
        click(dialogWith("开启悬浮窗权限可以体验更多功能"), "取消");
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNull(FloatWindow.get());

        // the next main screen asks again; the settings screen comes back without the permission
        MainActivity second = open(MainActivity.class, new Intent(app, MainActivity.class));
        click(dialogWith("开启悬浮窗权限可以体验更多功能"), "开启");
        Intent settings = shadowOf(second).getNextStartedActivityForResult().intent;
        // A cancelled result without a granted permission must still leave no window and no
        // button.
        shadowOf(second).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(FloatWindow.get());
        assertNull(floatingButton());
    }

    @Test
    public void withTheOverlayPermissionTheButtonShowsWithoutAskingOverPagesButNotOverTheChat() throws Exception {
        // Granting the permission before login means the main screen never shows the prompt.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = openMain();
        assertNull(dialogWith("开启悬浮窗权限可以体验更多功能"));
        openPage();
        // The button is expected to be reachable over the opened web page.
        floatingButton().performClick();
        Intent chat = started(main, ChatActivity.class);
        open(ChatActivity.class, chat);
        // Once the chat screen is open, no visible overlay button is found.
        assertNull(floatingButton());
    }

    @Test
    public void offlineTeacherAsksBeforeALeftMessageAndWithoutAccountThereIsNoChat() throws Exception {
        MainActivity main = openMain();
        // The first sysUsers entry is marked offline in the backend data before the call.
        backend.data().getJSONArray("sysUsers").getJSONObject(0).put("online", "0");
        DWebView.BridgeEntry page = bridge(openPage());
        page.call("Operate.callTeacher", "{\"data\":{}}");
        waitFor(() -> dialogWith("班主任不在线，是否留言？") != null);
        click(dialogWith("班主任不在线，是否留言？"), "取消");
        // After a cancel, the next call asks again rather than remembering the choice.
        page.call("Operate.callTeacher", "{\"data\":{}}");
        waitFor(() -> dialogWith("班主任不在线，是否留言？") != null);
        click(dialogWith("班主任不在线，是否留言？"), "留言");
        assertEquals("t1001", chatInfo(started(main, ChatActivity.class)).getId());
        // only the one chat the message was left in
        assertNull(shadowOf(main).getNextStartedActivity());

        // With no user info, the call only shows a toast and starts no chat.
        BaseApplication.setUserInfo(null);
        page.call("Operate.callTeacher", "{\"data\":{}}");
        assertEquals("请先注册账号才能进行聊天", toastText());
    }

    @Test
    public void nothingIsNotifiedWhileTheChatIsInFrontAndAnUnknownSenderIsTitledHeadTeacher() throws Exception {
        openMain();
        ChatInfo info = new ChatInfo();
        info.setId("t1001");
        info.setChatName("王老师");
        info.setType(TIMConversationType.C2C);
        ChatActivity chat = open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("chatInfo", info));
        TIMManager.deliver("t1001", userId, "收到了吗");
        View layout = chat.findViewById(R.id.chat_layout);
        // With this chat in front, the message is shown in the layout prefixed by the sender id.
        waitFor(() -> texts(layout).contains("t1001：收到了吗"));
        // Waits for any delayed notification, then runs posted work, before checking that none was
        // posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());

        // Closed by hand and taken out of controllers so closeScreens does not destroy it a second
        // time.
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        // a chat screen without its chat info shows nothing and closes cleanly
        open(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("chatInfo", (ChatInfo) null));
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        // A sender the app has no name for is titled with the generic head-teacher label.
        TIMManager.deliver("x404", userId, "在吗");
        waitFor(() -> !notifications().isEmpty());
        assertEquals("班主任", title(notifications().get(0)));
    }
}
