/*
 * Shows an H5 page in a BridgeWebView, set up from a serialized H5NavigatorParams.Config passed
 * under the "config" intent extra. beforeOnCreate copies that config into fields and sorts the
 * content into a network URL, a local or relative URL, or inline HTML. initView wires the web
 * view, its chrome client and the back buttons; initData, which uses the mWeb that initView
 * assigns, applies title styling, extends the user agent and loads the content. Back presses walk
 * the web history first, then either hand the exit to the page through "App.goBack" or finish.
 * Lifecycle callbacks and activity results are forwarded to every BridgeApi in the web view's API
 * map.
 */
package com.obvetor.bridge.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvetor.bridge.CodeBridge;
import com.obvetor.bridge.api.AppApi;
import com.obvetor.bridge.api.BridgeApi;
import com.obvetor.bridge.api.interfaces.INavigatorApi;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.bridge.config.BridgeApiManager;
import com.obvetor.bridge.config.TitleConfig;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.utils.BarUtils;
import com.obvetor.bridge.widget.BridgeWebView;
import com.obvetor.dsbridge.OnReturnValue;
import com.pellator.bridge.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registered with ARouter under this path, so other modules can open the page by route instead of
 * by class.
 */
@Route(path = "/BASE/H5PAGE")
public class WebViewActivity extends WebTitleActivity {

    public static final int TYPE_NET_URL = 0;
    public static final int TYPE_NATIVE_URL = 1;
    public static final int TYPE_HTML_DATA = 2;

    protected String mTitle;

    protected String mUrl;

    /**
     * Raw comma-separated value from the config; beforeOnCreate splits it into
     * mRequireComponentList, which initData hands to the web view.
     */
    protected String mRequireComponents;

    protected List<String> mRequireComponentList;

    protected int mType;

    private BridgeWebView mWeb;

    private ProgressBar mPbProgress;

    protected String mHtml;

    protected String mHtmlBaseUrl;

    private ICheWebChromeClient mICheWebChromeClient;

    /**
     * Used when the intent carries no "h5PageType" extra.
     */
    protected String mH5PageType = "H5PageInnerRoute";

    private ConstraintLayout mClBody;

    private String mBackgroundColor;

    /**
     * Filled from config.isNavBarHidden(); the code treats 0 as hiding the title bar and progress
     * bar, and onProgressChanged only acts when it is exactly 1.
     */
    private int isNavBarShow;

    /**
     * When false, updateTitleUI calls BarUtils.setRootClipToPadding, but only if a TitleConfig
     * exists.
     */
    private boolean fitWindow;

    /**
     * Created at the end of updateTitleUI and resumed in onResume whenever it is not null.
     */
    private AndroidBug5497Workaround androidBug5497Workaround;
    /* 启动标记，传递给H5的App接口 */
    private String extra;

    public WebViewActivity() {
        // Created here so beforeOnCreate can add to it without a null check.
        mRequireComponentList = new ArrayList<>();
    }

    /**
     * Sets only title and URL, so the started page gets a null extra and the default page type.
     */
    public static void actionStart(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        H5NavigatorParams.Config config = new H5NavigatorParams.Config();
        config.setTitle(title);
        config.setUrlString(url);
        intent.putExtra("config", config);
        context.startActivity(intent);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        extra = intent.getStringExtra("extra");
        H5NavigatorParams.Config config = (H5NavigatorParams.Config) intent.getSerializableExtra("config");
        mH5PageType = intent.getStringExtra("h5PageType");
        if (mH5PageType == null) {
            mH5PageType = "H5PageInnerRoute";
        }
        mRequireComponents = config.getRequireComponents();
        if (mRequireComponents != null) {
            // Splits on bare commas without trimming: "a,b" gives ["a","b"], while "a, b" gives
            // ["a"," b"].
            String[] arr = mRequireComponents.split(",");
            mRequireComponentList.addAll(Arrays.asList(arr));
        }
        mBackgroundColor = config.getBackgroundColor();
        if (mBackgroundColor == null) {
            mBackgroundColor = "#FFFFFF";
        }
        isNavBarShow = config.isNavBarHidden();
        fitWindow = config.isFitWindow();
        mHtmlBaseUrl = config.getHtmlBaseUrl();
        String html = config.getHtmlString();
        String title = config.getTitle();
        String url = config.getUrlString();
        ctrlFinish = config.isCtrlFinish();
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                mType = TYPE_NET_URL;
            } else if (url.startsWith("file://")) {
                mType = TYPE_NATIVE_URL;
            } else {
                String basicUrl = BridgeApiManager.getInstance().getNavigateBasicUrl();
                url = basicUrl + url;
                mType = TYPE_NATIVE_URL;
            }
            mUrl = url;
        } else if (!TextUtils.isEmpty(html)) {
            mHtml = html;
            mType = TYPE_HTML_DATA;
        } else {
            // With neither URL nor HTML, a short toast is shown and the activity finishes; mTitle
            // is still assigned below.
            Toast.makeText(this, "参数传输有误", Toast.LENGTH_SHORT).show();
            finish();
        }
        mTitle = title;
    }

    @Override
    protected int setBodyViewId() {
        return R.layout.activity_brige_web;
    }

    @Override
    protected void initData() {
        // Hands the launch marker from the intent to the object registered under the "App"
        // namespace; the cast expects that object to be an AppApi.
        Object object = mWeb.getApiObjMap().get("App");
        if (object instanceof Object) {
            AppApi appApi = (AppApi) object;
            appApi.setExtra(extra);
        }
        updateTitleUI();
        setTitleText(mTitle);
        WebSettings webSettings = mWeb.getSettings();
        // The configured suffix is appended with no separator, so a UA "X" plus suffix "Y" becomes
        // "XY".
        if (BridgeApiManager.getInstance().getUa() != null) {
            String currentUA = webSettings.getUserAgentString();
            currentUA = currentUA + BridgeApiManager.getInstance().getUa();
            webSettings.setUserAgentString(currentUA);
        }
        if (mType == TYPE_HTML_DATA) {
            // Relative links inside the HTML resolve against mHtmlBaseUrl; the history URL is
            // null.
            mWeb.loadDataWithBaseURL(mHtmlBaseUrl, mHtml, "text/html", "UTF-8", null);
        } else if (mType == TYPE_NATIVE_URL || mType == TYPE_NET_URL) {
            mWeb.loadUrl(mUrl);
        }

        mWeb.setRequireComponentList(mRequireComponentList);
    }

    @Override
    protected void initView() {
        // Paired with CodeBridge.webPageDestroy in onDestroy.
        CodeBridge.webPageCreate(this);
        mWeb = findViewById(R.id.web);
        mPbProgress = findViewById(R.id.pb_progress);
        mClBody = findViewById(R.id.cl_body);
        mICheWebChromeClient = new ICheWebChromeClient(this);
        mWeb.setWebChromeClient(mICheWebChromeClient);
        mWeb.setWebViewClient(new DWebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // isPageFinish gates whether a back press with no history is handed to the page
                // through callWebFinish.
                isPageFinish = true;
                mWeb.setVisibility(View.VISIBLE);
            }
        });
        // Color.parseColor throws IllegalArgumentException for a malformed string; beforeOnCreate
        // defaults it to "#FFFFFF" when unset.
        setRootBgColor(Color.parseColor(mBackgroundColor));

        // 点击返回回调
        View.OnClickListener mBackClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back in web history first; when there is none, the exit goes to the page
                // only if ctrlFinish is set and a page has finished loading, otherwise the
                // activity closes.
                if (mWeb.canGoBack()) {
                    mWeb.goBack();
                } else {
                    if(ctrlFinish&&isPageFinish) {
                        callWebFinish();
                    } else {
                        finish();
                    }
                }
            }
        };
        setLeftIconListener(mBackClickListener);//设置返回键图标监听
        setLeftTextListener(mBackClickListener);//设置返回键文字监听

        // The second left icon closes the activity at once, whatever the web history holds.
        setLeftIcon2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Lets the root background color set in initView show through the web view.
        mWeb.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (androidBug5497Workaround != null) {
            androidBug5497Workaround.resume();
        }
    }

    /**
     * Copied from config.isCtrlFinish() in beforeOnCreate.
     */
    private boolean ctrlFinish = false;

    private boolean isPageFinish = false;

    //处理返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title-bar back click, except that with no history and no page-controlled
        // exit the key is left to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监听返回键
            if (mWeb.canGoBack()) {
                mWeb.goBack();
                return true;
            } else {
                if(ctrlFinish&&isPageFinish) {
                    callWebFinish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void callWebFinish() {
        // Asks the page's "App.goBack" handler to close; the activity stays open here and the
        // returned value is only logged.
        mWeb.callHandler("App.goBack", new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {
                FLog.d("关闭");
            }
        });
    }

    @Override
    public void setProgressBar(int visibility) {
        mPbProgress.setVisibility(visibility);
    }

    private void updateTitleUI() {
        // Styling is applied only when a TitleConfig is set, but the AndroidBug5497Workaround is
        // attached either way.
        TitleConfig titleConfig = BridgeApiManager.getInstance().getTitleConfig();
        if (titleConfig != null) {
            setLeftText(titleConfig.leftText);
            setLeftIcon(titleConfig.leftIconResId);
            setLeftIcon2(titleConfig.leftIcon2ResId);
            setLeftTextColor(titleConfig.leftTextColor);
            setBarBgColor(titleConfig.titleBackgroundColor);
            setBodyBgColor(titleConfig.bodyBackgroundColor);
            setLeftTextSize(TypedValue.COMPLEX_UNIT_SP, titleConfig.leftTextSize);
            setTitleTextColor(titleConfig.titleTextColor);
            setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, titleConfig.titleTextSize);
            setRightTextColor(titleConfig.rightTextColor);
            setRightTextSize(TypedValue.COMPLEX_UNIT_SP, titleConfig.rightTextSize);

            // A value of 0 hides both the title bar and the progress bar; any other value shows
            // them.
            setTitleVisibility(isNavBarShow == 0 ? View.GONE : View.VISIBLE);
            setProgressBar(isNavBarShow == 0 ? View.GONE : View.VISIBLE);

            if (titleConfig.statusBarTextColor == TitleConfig.StatusBarTextColor.DARK) {
                BarUtils.immersionFull(this, true, titleConfig.statusBarColor);
            } else {
                BarUtils.immersionFull(this, false, titleConfig.statusBarColor);
            }
            if (!fitWindow) {
                BarUtils.setRootClipToPadding(this);
            }
        }
        androidBug5497Workaround = AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Chrome client that keeps the native title and progress bar in step with the page.
     */
    private class ICheWebChromeClient extends DWebChromeClient {
        public ICheWebChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            INavigatorApi navigateApi = mWeb.getNavigateApi();
            // If the navigator API's title() returns true, it has handled the title and the native
            // title is left alone.
            if (navigateApi != null) {
                if (navigateApi.title(title)) {
                    return;
                }
            }
            // The configured title stays while the web view has no back history; after the page
            // navigates, the page's own title is shown. With mTitle "Help", the first page shows
            // "Help" and later pages show their titles.
            if (!TextUtils.isEmpty(mTitle) && !mWeb.canGoBack()) {
                setTitleText(mTitle);
            } else {
                setTitleText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Only runs when the bar is shown. Network pages drive the progress bar until it hides
            // at 100; native pages reveal the web view once progress passes 90, before
            // onPageFinished. Inline HTML gets no progress handling.
            if (isNavBarShow == 1) {
                if (mType == TYPE_NET_URL) {
                    if (newProgress == 100) {
                        mPbProgress.setVisibility(View.GONE);
                    } else {
                        mPbProgress.setVisibility(View.VISIBLE);
                        mPbProgress.setProgress(newProgress);
                    }
                } else if (mType == TYPE_NATIVE_URL) {
                    if(newProgress>90) {
                        mWeb.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chrome client sees the result first, then each BridgeApi in the API map gets it.
        mICheWebChromeClient.onActivityResult(requestCode, resultCode, data);
        Map<String, Object> apiObjMap = mWeb.getApiObjMap();
        Set<String> namespace = apiObjMap.keySet();
        for (String spaceName : namespace) {
            Object object = apiObjMap.get(spaceName);
            if (object instanceof BridgeApi) {
                BridgeApi bridgeApi = (BridgeApi) object;
                bridgeApi.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mWeb != null) {
            // viewWillAppear runs before the BridgeApi objects get onStart.
            mWeb.viewWillAppear();
        }
        Map<String, Object> apiObjMap = mWeb.getApiObjMap();
        Set<String> namespace = apiObjMap.keySet();
        for (String spaceName : namespace) {
            Object object = apiObjMap.get(spaceName);
            if (object instanceof BridgeApi) {
                BridgeApi bridgeApi = (BridgeApi) object;
                bridgeApi.onStart();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Map<String, Object> apiObjMap = mWeb.getApiObjMap();
        Set<String> namespace = apiObjMap.keySet();
        for (String spaceName : namespace) {
            Object object = apiObjMap.get(spaceName);
            if (object instanceof BridgeApi) {
                BridgeApi bridgeApi = (BridgeApi) object;
                bridgeApi.onPause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CodeBridge is told the page is gone before the BridgeApi objects get onDestroy.
        CodeBridge.webPageDestroy(this);
        Map<String, Object> apiObjMap = mWeb.getApiObjMap();
        Set<String> namespace = apiObjMap.keySet();
        for (String spaceName : namespace) {
            Object object = apiObjMap.get(spaceName);
            if (object instanceof BridgeApi) {
                BridgeApi bridgeApi = (BridgeApi) object;
                bridgeApi.onDestroy();
            }
        }
    }
}
