/*
 * Robolectric tests of the app's start path and main screen against the inherited backend object.
 * They cover the dialog refusing the build's signature, the privacy dialog, the splash and its
 * cached ad, deep links routed through the main screen to an H5 page, the tabs, back and tab
 * events, what a logged-in start sets up, forced logout, the update prompt and the maintenance
 * notice. Because the first test shows this build is refused by the signature check, the later
 * splash steps are reached by calling SplashActivity's private methods through reflection. Started
 * screens are read as recorded intents and then started explicitly when a test needs to follow
 * them.
 */
package com.obvetor.shida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.rxbus.RxBus;
import com.obvetor.base.sp.Sp;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.dsbridge.DWebView;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.eventbus.IndexSwitch;
import com.obvetor.library_base.common.eventbus.TabBarEvent;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.common.widget.SplashView;
import com.obvetor.library_base.common.widget.navbarlib.FtTabLayout;
import com.obvetor.library_base.common.widget.navbarlib.IFtTab;
import com.obvetor.library_base.common.widget.webview.BaseWebViewActivity;
import com.obvetor.library_base.ui.activity.LoginActivity;
import com.obvetor.library_base.ui.activity.MainActivity;
import com.obvetor.library_base.ui.activity.SplashActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sobot.chat.ZCSobotApi;
import com.tencent.imsdk.TIMManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/** App start (issue 8): the signature check, what lies behind it, the main screen and the session. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends BackendTestCase {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * setup drives the activity through create, start and resume, so whatever it shows at launch,
     * such as the signature dialog, is already up on return.
     */
    private SplashActivity splash(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Runs one of SplashActivity's own steps, beginning behind the signature check. */
    private static void step(Activity splash, String name) throws Exception {
        // getDeclaredMethod finds SplashActivity's own private steps. The idle afterwards runs
        // what the step posted before the test looks.
        Method m = SplashActivity.class.getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(splash);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Routes to the main screen and starts the recorded intent, the same way the app opens it.
     */
    private MainActivity main() throws Exception {
        ARouter.getInstance().build("/main/MainActivity").navigation();
        return startScreen(nextScreen());
    }

    /**
     * The fragment in fragment_layout is the page of the tab currently selected.
     */
    private static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /**
     * Drains every recorded start. The tests use it both to search the starts for a screen and to
     * clear old starts before an action.
     */
    private List<Intent> allStarted() {
        List<Intent> all = new ArrayList<>();
        // The loop stops at the first null, meaning no further start was recorded.
        for (Intent i; (i = nextScreen()) != null; ) {
            all.add(i);
        }
        return all;
    }

    /**
     * Intents without a component, such as implicit ones, are skipped instead of failing the
     * comparison.
     */
    private static boolean opens(List<Intent> intents, Class<?> screen) {
        for (Intent i : intents) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signatureCheckRefusesThisBuildOkClosesAndBackLeavesTheDialog() throws Exception {
        SplashActivity splash = splash(new Intent());
        // The check has already run during setup, so the latest dialog is the refusal, identified
        // by its text prefix.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("安装包非官方签名包"));
        // the dialog has only its OK button; back closes just the dialog and nothing behind it starts
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        // Back dismisses only the dialog; the splash itself is not finished.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(splash.isFinishing());
        // The same dialog instance means nothing was shown after it, including the privacy dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // No SplashView was added and no screen started, so nothing behind the check ran.
        assertNull(viewOf(splash.findViewById(android.R.id.content), SplashView.class));
        assertNull(nextScreen());

        SplashActivity again = splash(new Intent());
        // On a fresh splash the OK button finishes the activity, and it still starts no other
        // screen.
        click(ShadowDialog.getLatestDialog(), R.id.btn_ok);
        assertTrue(again.isFinishing());
        assertNull(nextScreen());
    }

    @Test
    public void privacyDialogAgreeStoresAndShowsSplashDisagreeAsksThenCloses() throws Exception {
        SplashActivity splash = splash(new Intent());
        // Jumps past the signature check straight to the privacy dialog.
        step(splash, "showPrivacyPolicyDialog");
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Disagree does not exit at once; it opens a confirmation dialog over the privacy dialog.
        click(privacy, R.id.btn_disagree);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确认退出吗？\n要不再想想", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        click(ask, R.id.btn_ok); // 我再想想
        // Choosing to reconsider leaves the privacy dialog showing and the splash running.
        assertTrue(privacy.isShowing());
        assertFalse(splash.isFinishing());
        click(privacy, R.id.btn_disagree);
        click(ShadowDialog.getLatestDialog(), R.id.btn_cancel); // 残忍退出
        // Confirming the exit finishes the splash, and sp_privacy_policy stays false.
        assertTrue(splash.isFinishing());
        assertFalse(Sp.getBoolean(app, "sp_privacy_policy"));

        SplashActivity next = splash(new Intent());
        step(next, "showPrivacyPolicyDialog");
        privacy = ShadowDialog.getLatestDialog();
        // Agree closes the dialog, stores sp_privacy_policy as true and moves on to the splash
        // view.
        click(privacy, R.id.btn_agree);
        assertFalse(privacy.isShowing());
        assertTrue(Sp.getBoolean(app, "sp_privacy_policy"));
        assertNotNull(viewOf(next.findViewById(android.R.id.content), SplashView.class));
    }

    @Test
    public void splashShowsForItsTimeCachesTheNewAdAndAnHttpAdLinkOpensItsPage() throws Exception {
        // The ad's link is set to an http address on the backend, which the click test at the end
        // of this method expects to open as a web page.
        String link = backend.baseUrl() + "/promo";
        backend.data().getJSONObject("startPage").put("linkUrl", link);
        SplashActivity first = splash(new Intent());
        // First start: nothing is cached yet, so the image shows the bundled splash drawable.
        step(first, "showSplash");
        ImageView image = viewOf(viewOf(first.findViewById(android.R.id.content), SplashView.class), ImageView.class);
        // getCreatedFromResId tells the bundled drawable apart from an image decoded from the
        // cached file.
        assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        // the ad getStartPage names is fetched for the next start
        File cached = new File(app.getFilesDir(), "splash_img");
        String picture = backend.data().getJSONObject("startPage").getString("pictureUrl");
        // The wait ends when splash_img_url equals the ad's picture URL, and the cached file must
        // then be non-empty.
        waitFor(() -> picture.equals(app.getSharedPreferences("splash", Context.MODE_PRIVATE).getString("splash_img_url", null)));
        assertTrue(cached.length() > 0);
        // While the splash is counting, no screen has started.
        assertNull(nextScreen());
        // After four seconds on the looper clock the splash has started MainActivity and finished
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(first.isFinishing());

        SplashActivity second = splash(new Intent());
        step(second, "showSplash");
        image = viewOf(viewOf(second.findViewById(android.R.id.content), SplashView.class), ImageView.class);
        // The second start shows the cached image instead of the bundled drawable.
        assertNotEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());
        // A click on the ad leaves the splash at once and opens the main screen, carrying the link
        // in routerUrl.
        image.performClick();
        Intent opened = nextScreen();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Worked example: for link L the extra is baseUrl + "/webpage?url=" + Uri.encode(L).
        // Uri.encode escapes ':' and '/', so L stays a single query value.
        assertEquals(UrlUtil.baseUrl() + "/webpage?url=" + Uri.encode(link), opened.getStringExtra("routerUrl"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void deepLinkOpensForumPostQuestionOrCourseInTheMainScreenOthersThePlainMainScreen() throws Exception {
        // Each pair is a deep-link query and the page path expected in routerUrl. null marks a
        // target that is not routed, which opens the plain main screen.
        String[][] cases = {
                {"goto=/forum/postDetail&postId=42", "/forum/postDetail?postId=42"},
                {"goto=/itemBank/questionDetail&questionType=1&questionId=7", "/itemBank/questionDetail?questionType=1&questionId=7"},
                {"goto=/shop/courseDetail&id=9", "/shop/courseDetail?id=9"},
                {"goto=/mall/index", null},
        };
        for (String[] c : cases) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("obvetor://shida?" + c[0])).setPackage(app.getPackageName());
            // The package manager must resolve the link to SplashActivity, proving the manifest's
            // filter catches it before the splash is built.
            assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            SplashActivity splash = splash(link);
            // Calling the private start step directly skips the signature check and the splash
            // wait.
            step(splash, "start");
            assertTrue(splash.isFinishing());
            Intent mainIntent = nextScreen();
            assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
            // For /mall/index, MainActivity opens without any routerUrl.
            if (c[1] == null) {
                assertNull(mainIntent.getStringExtra("routerUrl"));
                continue;
            }
            // Worked example: goto=/forum/postDetail&postId=42 gives baseUrl +
            // "/forum/postDetail?postId=42". The goto path and the other parameters are joined
            // with '?'.
            String page = UrlUtil.baseUrl() + c[1];
            assertEquals(page, mainIntent.getStringExtra("routerUrl"));
            // Started with routerUrl, the main screen opens BaseWebViewActivity, and both its
            // config URL and the page its WebView loads must equal that same string.
            startScreen(mainIntent);
            Intent h5 = nextScreen();
            assertEquals(BaseWebViewActivity.class.getName(), h5.getComponent().getClassName());
            assertEquals(page, ((H5NavigatorParams.Config) h5.getSerializableExtra("config")).getUrlString());
            BaseWebViewActivity shown = startScreen(h5);
            assertEquals(page, shadowOf(viewOf(shown.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        }
    }

    @Test
    public void fiveTabsEachLoadTheirPageAndPullToRefreshReloadsIt() throws Exception {
        MainActivity main = main();
        FtTabLayout nav = main.findViewById(R.id.ftl_nav);
        List<View> tabs = new ArrayList<>();
        // Only children that implement IFtTab count as tabs, so other children of the bar are left
        // out.
        for (int i = 0; i < nav.getChildCount(); i++) {
            if (nav.getChildAt(i) instanceof IFtTab) {
                tabs.add(nav.getChildAt(i));
            }
        }
        assertEquals(5, tabs.size());
        // The expected page for each tab, in the bar's order from left to right.
        String[] pages = {UrlUtil.homeUrl(), UrlUtil.classUrl(), UrlUtil.questionBankUrl(), UrlUtil.forumUrl(), UrlUtil.meUrl()};
        for (int i = 0; i < 5; i++) {
            tabs.get(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View page = tab(main).getView();
            WebView web = viewOf(page, WebView.class);
            assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
            SmartRefreshLayout refresh = viewOf(page, SmartRefreshLayout.class);
            // A tab whose page has no SmartRefreshLayout skips the refresh check.
            if (refresh != null) {
                refresh.autoRefresh();
                shadowOf(Looper.getMainLooper()).idle();
                // autoRefresh must cause exactly one reload of that tab's WebView. The page URL
                // serves as the failure message.
                assertEquals(pages[i], 1, shadowOf(web).getReloadInvocations());
            }
        }
    }

    @Test
    public void backAndTabEvents() throws Exception {
        MainActivity main = main();
        // Back on the main screen moves the task to the background instead of finishing the
        // activity.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());

        // IndexSwitch(2) selects the question bank tab, which is third in the expected pages
        // above.
        RxBus.getDefault().post(new IndexSwitch(2));
        shadowOf(Looper.getMainLooper()).idle();
        DWebView bank = viewOf(tab(main).getView(), DWebView.class);
        assertEquals(UrlUtil.questionBankUrl(), shadowOf(bank).getLastLoadedUrl());
        // back on the question bank asks its page; the page's answer decides
        // (the host's WebView has no engine to pass keys on to the view's key listener, so it is called as the view does)
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(bank, "mListenerInfo"), "mOnKeyListener");
        // other keys (delete, enter) go on to the page's inputs
        assertFalse(keys.onKey(bank, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        // Each round sends a full back press and then answers the page's query with true, false or
        // null.
        for (String handled : new String[]{"true", "false", "null"}) {
            // The listener consumes both back events, down and up, before the page has answered.
            assertTrue(keys.onKey(bank, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertTrue(keys.onKey(bank, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
            // The question reaches the page as evaluated script. The JSON object holding the
            // method and callbackId is cut out between the first { and the last }.
            String script = shadowOf(bank).getLastEvaluatedJavascript();
            JSONObject asked = new JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
            assertEquals("Android.onBackPress", asked.getString("method"));
            DWebView.BridgeEntry page = (DWebView.BridgeEntry) shadowOf(bank).getJavascriptInterface("_dsbridge");
            // Answers through _dsb.returnValue under the same callbackId, with complete true
            // ending the call.
            page.call("_dsb.returnValue", "{\"data\":{\"id\":" + asked.getInt("callbackId") + ",\"data\":" + handled + ",\"complete\":true}}");
            shadowOf(Looper.getMainLooper()).idle();
            // An answer of true keeps the screen. false finishes it, and in the null round it is
            // already finishing, so the expectation holds there too.
            assertEquals(!"true".equals(handled), main.isFinishing());
        }

        FtTabLayout nav = main.findViewById(R.id.ftl_nav);
        // TabBarEvent 0 hides the bottom bar and TabBarEvent 1 shows it again.
        RxBus.getDefault().post(new TabBarEvent(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, nav.getVisibility());
        RxBus.getDefault().post(new TabBarEvent(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, nav.getVisibility());
    }

    @Test
    public void loggedInStartRefreshesTokenReportsBehaviourAndLogsInToImServiceAndPush() throws Exception {
        // Set before login so that it shows up as the warnByDay push tag.
        Sp.putBoolean(app, "sp_warnByDay", true);
        UserInfo user = logIn();
        String oldToken = user.getJwtToken();
        // Opening the main screen while logged in should refresh the token, report behaviour, log
        // in to IM, set the ZCSobotApi partner id and set the JPush alias and tags.
        main();
        // A changed stored token proves that the refresh answer was written back.
        waitFor(() -> !oldToken.equals(BaseApplication.getUserInfo().getJwtToken()));
        waitFor(() -> !backend.records().isEmpty());
        // The first record the backend received must be the behaviour report for this account.
        assertEquals("userBehavior", backend.records().get(0).getString("kind"));
        assertEquals(ACCOUNT, backend.records().get(0).getString("account"));
        // getTimStatus reaching 1 is the condition waited for before the IM SDK's login user is
        // compared with the app user's id.
        waitFor(() -> BaseApplication.getTimStatus() == 1);
        assertEquals(user.getUserId(), TIMManager.getInstance().getLoginUser());
        assertEquals(ACCOUNT, ZCSobotApi.getPartnerId());
        String alias = null;
        List<String> tags = null;
        // JPush results are read from the broadcast intents, and when several receive-message
        // broadcasts exist the last one wins.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(i.getAction())) {
                JPushMessage msg = (JPushMessage) i.getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
                assertEquals(0, msg.getErrorCode());
                alias = msg.getAlias();
                tags = new ArrayList<>(msg.getTags());
            }
        }
        assertEquals(user.getUserId(), alias);
        assertTrue(tags.contains("warnByDay"));
    }

    @Test
    public void failedRefreshImKickOffAndExpiredSignatureLogOutAndOpenTheLoginPage() throws Exception {
        // Two logins, where the second ends the first token. Putting the first user back then
        // makes the refresh on start fail.
        UserInfo stale = logIn();
        logIn(); // a newer login ends the first token
        BaseApplication.setUserInfo(stale);
        main();
        waitFor(() -> BaseApplication.getUserInfo() == null);
        idleAWhile();
        // The failed refresh logs out, opens the login screen and shows a toast that begins with
        // "refreshToken:".
        assertTrue(opens(allStarted(), LoginActivity.class));
        assertTrue(shownToast().startsWith("refreshToken:"));

        logIn();
        MainActivity main = main();
        waitFor(() -> BaseApplication.getTimStatus() == 1);
        // Clears earlier starts so that any login intent found next comes from the kick-off.
        allStarted();
        // Calls the IM status listener directly, as the SDK would on a forced offline.
        TIMManager.getInstance().getUserConfig().getUserStatusListener().onForceOffline(); // 997
        waitFor(() -> BaseApplication.getUserInfo() == null);
        assertTrue(opens(allStarted(), LoginActivity.class));
        // The forced offline logs out, opens login and shows the other-device toast.
        assertEquals("您的账号已在其他设备登录，请重新登录", shownToast());

        logIn();
        // An expired IM signature also logs out and opens login, while the main screen itself is
        // not finished.
        TIMManager.getInstance().getUserConfig().getUserStatusListener().onUserSigExpired(); // 998
        waitFor(() -> BaseApplication.getUserInfo() == null);
        assertTrue(opens(allStarted(), LoginActivity.class));
        assertFalse(main.isFinishing());
    }

    private static Dialog updateDialog() {
        // The update prompt is recognised as a showing dialog that has a btn_download view.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_download) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void updatePromptOnlyWhenTheBackendOffersAHigherVersion() throws Exception {
        main();
        idleAWhile();
        // With the backend's version data as it starts, no prompt appears.
        assertNull(updateDialog());

        // Raising the backend's versionNo to 39 must make the next main screen show the prompt.
        backend.data().getJSONObject("version").put("versionNo", 39);
        main();
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        // Clears earlier starts so that the next intent read is the one the download button
        // causes.
        allStarted();
        click(dialog, R.id.btn_download);
        assertFalse(dialog.isShowing());
        Intent download = nextScreen();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download closes the prompt and starts an ACTION_VIEW intent for the backend's APK
        // file.
        assertEquals(backend.baseUrl() + "/files/shida.apk", download.getDataString());
    }

    @Test
    public void maintenanceNoticeFollowsTheBackend() throws Exception {
        // Setting maintenance to "1" on the backend turns on the notice.
        backend.data().getJSONObject("maintenance").put("maintenance", "1");
        ARouter.getInstance().build("/main/MainActivity").navigation();
        // Keeps the controller so the test can itself drive pause, the new intent and resume, and
        // destroy the activity at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, nextScreen()).setup();
        MainActivity main = controller.get();
        View notice = main.findViewById(R.id.cl_power);
        // The notice becomes visible once the backend's answer arrives, with a fixed title and
        // hint.
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("系统维护中", ((TextView) main.findViewById(R.id.tv_power_title)).getText().toString());
        assertEquals("系统正在维护，请稍后再试", ((TextView) main.findViewById(R.id.tv_power_hint)).getText().toString());
        // it brings itself to the front once (singleTask: a new intent, resumed again); that check starts nothing more
        Intent again = nextScreen();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // After the same intent is delivered again, nothing further is started.
        controller.pause().newIntent(again).resume();
        idleAWhile();
        assertNull(nextScreen());

        backend.data().getJSONObject("maintenance").put("maintenance", "0");
        // With maintenance back at "0", checkPower asks again and the notice hides.
        main.checkPower();
        waitFor(() -> notice.getVisibility() == View.GONE);
        controller.destroy();
    }
}
