/*
 * Robolectric tests of the web container and its JavaScript bridge, driven through the same
 * helpers each time. A page is opened through the router or started directly. Bridge methods are
 * then invoked through the interface the page's WebView registered under "_dsbridge", and the main
 * looper is idled after each call. Results are read from the synchronous answer, from the WebView
 * shadow, or from the activities, dialogs and toasts the call caused. The backend, login and
 * screen-starting helpers come from BackendTestCase, and the static title config and toast state
 * are reset inside the tests that change them.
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
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.obvetor.bridge.CodeBridge;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.bridge.config.TitleConfig;
import com.obvetor.bridge.web.WebViewActivity;
import com.obvetor.dsbridge.DWebView;
import com.obvetor.library_base.R;
import com.obvetor.library_base.common.utils.UrlUtil;
import com.obvetor.library_base.common.widget.webview.BaseWebViewActivity;
import com.obvetor.library_base.ui.activity.LoginActivity;
import com.obvetor.library_base.ui.activity.RegisterActivity;
import com.obvetor.library_base.ui.activity.SplashActivity;
import com.obvetor.module_main.ui.activity.CourseSelectActivity;
import com.previewlibrary.GPVideoPlayerActivity;
import com.previewlibrary.GPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The web container /base/H5PAGE and the bridge namespaces of issue 6, called as a page calls them:
 * through DWebView's JavaScript entry.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest extends BackendTestCase {

    /**
     * The Application Robolectric created for the current test, used for intents, started services
     * and resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Passing 1 as navBar leaves the title bar visible and 0 makes it GONE, as the first test
     * checks. The title is always "标题", which that test asserts.
     */
    static H5NavigatorParams.Config config(String url, String html, int navBar) {
        H5NavigatorParams.Config config = new H5NavigatorParams.Config();
        config.setUrlString(url);
        config.setHtmlString(html);
        config.setNavBarHidden(navBar);
        config.setTitle("标题");
        return config;
    }

    /** Opens the container as the app does (ARouter) and starts the activity the router asked for. */
    private BaseWebViewActivity open(H5NavigatorParams.Config config, String extra) throws Exception {
        // Under Robolectric, `navigation()` only records the start intent; the test then takes
        // that intent and builds the activity itself.
        ARouter.getInstance().build("/base/H5PAGE").withString("extra", extra).withSerializable("config", config).navigation();
        return start(nextScreen());
    }

    private BaseWebViewActivity start(Intent intent) throws Exception {
        // Fails here, naming the class, when the route leads somewhere other than the container.
        assertEquals(BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return startScreen(intent);
    }

    /** What a page does: window._dsbridge.call("Namespace.method", {data, _dscbstub}). Returns the sync answer. */
    static String call(BaseWebViewActivity page, String method, String dataJson, boolean withCallback) {
        // Delegates to the WebView overload, which also serves screens that are not a
        // BaseWebViewActivity.
        return call(page.getWebView(), method, dataJson, withCallback);
    }

    static String call(android.webkit.WebView web, String method, String dataJson, boolean withCallback) {
        // The object the WebView registered as "_dsbridge" through `addJavascriptInterface`, the
        // same entry page scripts reach.
        DWebView.BridgeEntry entry = (DWebView.BridgeEntry) shadowOf(web).getJavascriptInterface("_dsbridge");
        // `dataJson` is inserted raw, so it must itself be JSON ("null", an object or a quoted
        // string). Example: data `{"a":1}` with a callback gives
        // `{"data":{"a":1},"_dscbstub":"cb"}`.
        String args = "{\"data\":" + dataJson + (withCallback ? ",\"_dscbstub\":\"cb\"" : "") + "}";
        String answer = entry.call(method, args);
        // Runs the work the bridge posted to the main thread, such as toasts, dialogs and activity
        // starts, before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return answer;
    }

    /** The data of a synchronous answer {"code":0,"data":...}. */
    static String data(String answer) {
        com.alibaba.fastjson.JSONObject json = JSON.parseObject(answer);
        // The whole answer is the assertion message, so a failing code shows what came back.
        // Example: `{"code":0,"data":"{\"id\":7}"}` yields `{"id":7}`.
        assertEquals(answer, 0, json.getIntValue("code"));
        return json.getString("data");
    }

    static String lastScript(BaseWebViewActivity page) {
        return shadowOf(page.getWebView()).getLastEvaluatedJavascript();
    }

    private static ClickableSpan[] links(TextView view) {
        // Throws ClassCastException when the view holds plain text without spans.
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Sorted by where each span starts, so links[0] is the first link in the visible sentence.
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        return spans;
    }

    private Intent click(ClickableSpan link, View view) {
        // The span is clicked with its own TextView, as a touch would pass it.
        link.onClick(view);
        Intent intent = nextScreen();
        assertEquals(BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String url(Intent intent) {
        // The config travels as a Serializable extra; its URL is what the link asked the container
        // to load.
        return ((H5NavigatorParams.Config) intent.getSerializableExtra("config")).getUrlString();
    }

    @Test
    public void containerLoadsUrlOrHtmlWithTitleBarByConfigAndRefusesNeither() throws Exception {
        BaseWebViewActivity page = open(config("/course/list", null, 1), null);
        // A relative URL is prefixed with the backend base URL.
        assertEquals(UrlUtil.baseUrl() + "/course/list", shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_title).getVisibility());
        assertEquals("标题", ((TextView) page.findViewById(R.id.tv_title_text)).getText().toString());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getWebView().getSettings().getMixedContentMode());

        page = open(config("https://example.org/a", null, 0), null);
        // An absolute URL is loaded unchanged.
        assertEquals("https://example.org/a", shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.rl_title).getVisibility());

        H5NavigatorParams.Config html = config(null, "<p>你好 #1 100%</p><img src=\"a.png\">", 1);
        html.setHtmlBaseUrl(UrlUtil.baseUrl() + "/course/");
        page = open(html, null);
        // The HTML with non-ASCII text, '#' and '%' must reach the WebView exactly as given.
        assertEquals("<p>你好 #1 100%</p><img src=\"a.png\">", shadowOf(page.getWebView()).getLastLoadDataWithBaseURL().data);
        assertEquals(UrlUtil.baseUrl() + "/course/", shadowOf(page.getWebView()).getLastLoadDataWithBaseURL().baseUrl);

        page = open(config(null, null, 1), null);
        // With neither URL nor HTML, the container shows this toast and finishes instead of
        // loading.
        assertEquals("参数传输有误", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeContainerLoadsHtmlWithItsBaseUrlAndColorsTitleBarAndPageByTheirConfigs() throws Exception {
        H5NavigatorParams.Config config = config(null, "<p>100% 好 #1</p>", 1);
        config.setHtmlBaseUrl("https://example.org/course/");
        config.setBackgroundColor("#FF0000");
        TitleConfig title = new TitleConfig();
        // Opaque green in ARGB; the title bar background must carry this exact value.
        title.titleBackgroundColor = 0xff00ff00;
        // Title config is static, so the finally block clears it, keeping other tests from seeing
        // this color.
        CodeBridge.setTitleConfig(title);
        try {
            // Started directly with the config extra rather than through the router.
            WebViewActivity page = startScreen(new Intent(app, WebViewActivity.class).putExtra("config", config));
            ShadowWebView.LoadDataWithBaseURL load = shadowOf((android.webkit.WebView) page.findViewById(com.pellator.bridge.R.id.web)).getLastLoadDataWithBaseURL();
            assertEquals("https://example.org/course/", load.baseUrl);
            assertEquals("<p>100% 好 #1</p>", load.data);
            assertEquals(0xff00ff00, ((ColorDrawable) page.findViewById(com.pellator.bridge.R.id.rl_title).getBackground()).getColor());
            // "#FF0000" from the config must come out as opaque 0xffff0000.
            assertEquals(0xffff0000, ((ColorDrawable) page.findViewById(com.pellator.bridge.R.id.cl_root).getBackground()).getColor());
        } finally {
            CodeBridge.setTitleConfig(null);
        }
    }

    @Test
    public void agreementAndPrivacyLinksOfDialogLoginAndRegisterOpenTheContainer() throws Exception {
        // The privacy dialog lies behind the signature check: its step is opened directly.
        SplashActivity splash = startScreen(new Intent(app, SplashActivity.class));
        // Private method, so reflection with `setAccessible` is needed to call it.
        Method step = SplashActivity.class.getDeclaredMethod("showPrivacyPolicyDialog");
        step.setAccessible(true);
        step.invoke(splash);
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        ClickableSpan[] links = links(content);
        // In the dialog, the agreement link comes first, then the privacy link.
        assertEquals(UrlUtil.agreementUrl(), url(click(links[0], content)));
        // Kept so the same intent can be started at the end of the test.
        Intent privacy = click(links[1], content);
        assertEquals(UrlUtil.privacy_protocol_url(), url(privacy));

        for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, RegisterActivity.class)) {
            TextView policy = startScreen(new Intent(app, screen)).findViewById(R.id.tv_policy);
            links = links(policy);
            // Each of the two screens must have exactly two links; the message names the screen
            // that fails.
            assertEquals(screen.getSimpleName(), 2, links.length);
            // 《隐私政策》 comes first in the sentence, then 《服务协议》.
            assertEquals(UrlUtil.privacy_protocol_url(), url(click(links[0], policy)));
            assertEquals(UrlUtil.agreementUrl(), url(click(links[1], policy)));
        }

        // The link opens the page in the container.
        BaseWebViewActivity page = start(privacy);
        // The link's URL is absolute, so the container loads it unchanged.
        assertEquals(UrlUtil.privacy_protocol_url(), shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void navigatorOpensH5AndNativeRoutesWithExtraAndConfig() throws Exception {
        BaseWebViewActivity page = open(config("/index", null, 1), null);

        // `extra` is a JSON string holding JSON, hence the double escaping. It must arrive as the
        // literal text `{"id":7}`.
        call(page, "Navigator.navigate", "{\"route\":\"H5PageOuterRoute\",\"extra\":\"{\\\"id\\\":7}\",\"config\":{\"urlString\":\"/detail\",\"title\":\"详情\"}}", true);
        Intent intent = nextScreen();
        assertEquals("{\"id\":7}", intent.getStringExtra("extra"));
        BaseWebViewActivity next = start(intent);
        // The config's relative "/detail" is resolved against the backend base URL.
        assertEquals(UrlUtil.baseUrl() + "/detail", shadowOf(next.getWebView()).getLastLoadedUrl());
        // The page reads its launch extra back through App.getExtra.
        assertEquals("{\"id\":7}", data(call(next, "App.getExtra", "null", false)));

        // a native page that is itself a web container, opened with its config
        call(page, "Navigator.navigate", "{\"route\":\"/main/CourseSelectPage\",\"extra\":\"from-h5\",\"config\":{\"urlString\":\"/profession\",\"title\":\"选择专业\"}}", false);
        intent = nextScreen();
        // A route starting with '/' opens a native screen, here an activity with its own WebView.
        assertEquals(CourseSelectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("from-h5", intent.getStringExtra("extra"));
        CourseSelectActivity select = startScreen(intent);
        // The native screen still honours the config passed in the navigate call.
        assertEquals(UrlUtil.baseUrl() + "/profession", shadowOf(select.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void navigatorPopsSetsResultAndGivesStatusBarHeight() throws Exception {
        BaseWebViewActivity first = open(config("/a", null, 1), null);
        BaseWebViewActivity second = open(config("/b", null, 1), null);
        // Back in the WebView without history closes the page.
        call(second, "Navigator.pop", "{\"route\":\"WebViewGoBack\"}", false);
        assertTrue(second.isFinishing());
        // To the previous page: the top web page of the stack is closed.
        BaseWebViewActivity third = open(config("/c", null, 1), null);
        // `num` 1 closes only the top web page, the third one; the first stays open.
        call(third, "Navigator.pop", "{\"route\":\"ToPreviousPage\",\"num\":1}", false);
        assertTrue(third.isFinishing());
        assertFalse(first.isFinishing());

        // resultCode -1 is the value of Activity.RESULT_OK, checked on the next lines.
        call(first, "Navigator.setResultFinish", "{\"key\":\"score\",\"data\":\"95\",\"resultCode\":-1}", true);
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals("95", shadowOf(first).getResultIntent().getStringExtra("score"));

        // The answer is in dp. For example, 48 px at density 2 gives 24.0, and it must match the
        // platform status_bar_height dimension within 0.01.
        float height = Float.parseFloat(data(call(first, "Navigator.getStatusBarHeight", "null", false)));
        android.content.res.Resources res = app.getResources();
        int px = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(height > 0);
        assertEquals(px / res.getDisplayMetrics().density, height, 0.01);
    }

    @Test
    public void hudShowsToastAndLoading() throws Exception {
        BaseWebViewActivity page = open(config("/a", null, 1), null);
        call(page, "Hud.show", "{\"text\":\"保存成功\",\"after\":1}", false);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        call(page, "Hud.showLoading", "{\"text\":\"加载中\"}", false);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must be the latest dialog and showing, with the text from the call.
        assertTrue(loading.isShowing());
        assertEquals("加载中", ((TextView) loading.findViewById(com.pellator.bridge.R.id.tv_loading)).getText().toString());
        call(page, "Hud.hideLoading", "null", false);
        // The same dialog object must be dismissed by hideLoading.
        assertFalse(loading.isShowing());
    }

    @Test
    public void mediaOpensGalleryAtIndexAndVideoButNotPastTheList() throws Exception {
        BaseWebViewActivity page = open(config("/a", null, 1), null);
        call(page, "Media.openMedia", "{\"mediaType\":0,\"mediaList\":[\"http://h/1.jpg\",\"http://h/2.jpg\"],\"currentIndex\":1}", false);
        Intent gallery = shadowOf(page).getNextStartedActivity();
        assertEquals(GPreviewActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Arrays.asList("http://h/1.jpg", "http://h/2.jpg"), gallery.getStringArrayListExtra("preview_urls"));
        assertEquals(1, gallery.getIntExtra("preview_index", -1));

        call(page, "Media.openMedia", "{\"mediaType\":1,\"mediaList\":[\"http://h/v.mp4\"],\"currentIndex\":0}", false);
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(GPVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://h/v.mp4", video.getStringExtra("video_url"));

        call(page, "Media.openMedia", "{\"mediaType\":1,\"mediaList\":[\"http://h/v.mp4\"],\"currentIndex\":1}", false);
        // Index 1 on a one-item list is past its end, so no activity is started.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void shareToAppsNotInstalledAnswersAsTheyDo() throws Exception {
        BaseWebViewActivity page = open(config("/a", null, 1), null);
        call(page, "Share.share", "{\"platform\":1,\"shareType\":1,\"shareContent\":\"好课\"}", false);
        assertEquals("请先安装微信...", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion cannot pass on the toast of the previous call.
        ShadowToast.reset();
        call(page, "Share.share", "{\"platform\":2,\"shareType\":3,\"shareTitle\":\"课\",\"shareContent\":\"http://h/p\",\"shareThumbnail\":\"http://h/t.gif\"}", false);
        assertEquals("请先安装微信...", ShadowToast.getTextOfLatestToast());
        call(page, "Share.share", "{\"platform\":6,\"shareType\":1,\"shareContent\":\"好课\"}", false);
        // Platform 6 answers with its own message, so the toast text changes without a reset.
        assertEquals("请先安装微博...", ShadowToast.getTextOfLatestToast());
        // QQ is not installed either: its SDK answers with an error that is only logged.
        call(page, "Share.share", "{\"platform\":4,\"shareType\":3,\"shareTitle\":\"课\",\"shareContent\":\"http://h/p\"}", false);
        assertNull(shadowOf(page).getNextStartedActivity());

        // an image is downloaded before it goes to WeChat, also as the first download since the start
        FileDownloadHelper.holdContext(null);
        ShadowToast.reset();
        call(page, "Share.share", "{\"platform\":1,\"shareType\":2,\"shareContent\":\"" + backend.baseUrl() + "/files/timeline.png\"}", false);
        assertNotNull("FileDownloader set up before its use", FileDownloadHelper.getAppContext());
        // Each time the check runs, it starts any service the app asked for and reports whether
        // the WeChat toast has appeared.
        CourseScreensTest.settle(() -> {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                // FileDownloader's service runs in the app's process (assets/filedownloader.properties); the host starts it when asked
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            return "请先安装微信...".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void localInfoGivesUserAppProfessionAndKeptKeys() throws Exception {
        BaseWebViewActivity page = open(config("/a", null, 1), null);
        // Before login the answer's data is the literal "false".
        assertEquals("false", data(call(page, "LocalInfo.getUserInfo", "null", false)));
        // Login comes from BackendTestCase; afterwards the same call returns the account as JSON.
        logIn();
        assertEquals(ACCOUNT, JSON.parseObject(data(call(page, "LocalInfo.getUserInfo", "null", false))).getString("account"));
        assertNotNull(data(call(page, "LocalInfo.getVersionName", "null", false)));

        // Stored value must be readable right away through `LocalInfo.getProfession`.
        call(page, "Operate.selectProfession", "{\"professionId\":\"12\"}", true);
        assertEquals("12", JSON.parseObject(data(call(page, "LocalInfo.getProfession", "null", false))).getString("professionId"));

        call(page, "LocalInfo.putInfo", "{\"key\":\"h5_last_course\",\"value\":\"c-3\"}", false);
        // `getInfo` takes a bare JSON string key as its data, hence the quoted "h5_last_course".
        assertEquals("c-3", data(call(page, "LocalInfo.getInfo", "\"h5_last_course\"", false)));
    }
}
