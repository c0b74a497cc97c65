/*
 * Shows a bridge web page whose content, title bar and launch data come from an
 * H5NavigatorParams.Config, read either from a notification payload in the intent or from router
 * extras. beforeOnCreate decodes everything into fields, which initBodyUI and initData read later.
 * initBodyUI creates the web view clients and title bar. initData passes the extra string to the
 * page's App API, loads the URL or HTML, and listens for RxBus events and keyboard changes. A
 * String event on RxBus opens a picture dialog once permissions are granted. The camera or album
 * result returns through onActivityResult, is compressed and uploaded, and a successful upload
 * updates the user's head icon and notifies the page.
 */
package com.obvetor.library_base.common.widget.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.rxbus.RxBus;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obvetor.base.utils.DeviceUtil;
import com.obvetor.base.utils.StatusBarUtil;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.bridge.CodeBridge;
import com.obvetor.bridge.api.AppApi;
import com.obvetor.bridge.bean.H5NavigatorParams;
import com.obvetor.bridge.config.BridgeApiManager;
import com.obvetor.bridge.web.DWebChromeClient;
import com.obvetor.dsbridge.OnReturnValue;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.R;
import com.obvetor.library_base.base.WebTitleActivity;
import com.obvetor.library_base.common.bean.UploadFile;
import com.obvetor.library_base.common.bean.UserInfo;
import com.obvetor.library_base.common.eventbus.FloatingViewEvent;
import com.obvetor.library_base.common.manager.ImManager;
import com.obvetor.library_base.common.retrofit.BaseRes;
import com.obvetor.library_base.common.retrofit.callback.CommonObserver;
import com.obvetor.library_base.common.retrofit.service.impl.ApiRepository;
import com.obvetor.library_base.common.utils.Util;
import com.obvetor.library_base.common.widget.dialog.PictureSelectDialog;
import com.obvetor.library_base.common.widget.dialog.TeacherSelectDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * This path is the target that BaseWebView's interceptor uses for both H5 route names.
 */
@Route(path = "/base/H5PAGE")
public class BaseWebViewActivity extends WebTitleActivity {

    private final static String TAG = "BaseWebViewActivity";
    /**
     * Request codes for the picture dialog's camera and album actions, matched again in
     * onActivityResult.
     */
    public static final int REQUEST_PICTURE_CAREMA = 1000;
    public static final int REQUEST_PICTURE_ALBUM = 1001;

    //H5PAGE路由,参数值可以是:[H5PageInnerRoute,H5PageOuterRoute,...]
    protected String mH5PageType = "H5PageInnerRoute";

    //网址加载
    public static final int TYPE_NET_URL = 0;
    public static final int TYPE_NATIVE_URL = 1;
    public static final int TYPE_HTML_DATA = 2;

    /**
     * Chooses how initData loads content: TYPE_NET_URL loads mUrl, and TYPE_HTML_DATA loads mHtml
     * against mHtmlBaseUrl.
     */
    protected int mType;
    protected String mTitle;
    protected String mUrl;
    protected String mHtml;
    protected String mHtmlBaseUrl;
    /**
     * Comma-separated component names from the config, split into mRequireComponentList and handed
     * to the web view.
     */
    protected String mRequireComponents;

    private TeacherSelectDialog tDialog;


    private CompositeDisposable compositeDisposable;
    private BaseWebView webView;
    private Context context;
    /**
     * Path returned by systemCamera, kept until the camera result arrives so that it can be
     * uploaded then.
     */
    private String picture;

    private String mBackgroundColor;
    private boolean fitWindow;
    /**
     * Raw extra string from the launch data, given as-is to the page's App API.
     */
    private String extra;

    private DWebChromeClient dWebChromeClient;

    protected List<String> mRequireComponentList = new ArrayList<>();

    /**
     * Request codes that belong to dWebChromeClient's file chooser; onActivityResult forwards
     * their results to it.
     */
    private static final int REQUEST_FILE = 104;
    private static final int REQUEST_FILE_5 = 105;

    @Override
    protected int setBodyViewId() {
        return R.layout.activity_webview;
    }

    /**
     * Copied from the config in beforeOnCreate; a value other than 0 or 1 leaves the title bar's
     * visibility untouched.
     */
    private int navBarHidden = 1;//0,隐藏 ，1显示

    @Override
    protected void initBodyUI() {
        if(navBarHidden == 0){
            setTitleVisiable(View.GONE);
        }else if(navBarHidden == 1){
            setTitleVisiable(View.VISIBLE);
        }


        webView = findViewById(R.id.webView_base);

        dWebChromeClient = new DWebChromeClient(this);
        webView.setWebChromeClient(dWebChromeClient);
        // Each override only calls super, so this client adds no behaviour of its own.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // fitWindow is forced to true when the nav bar is hidden, so only pages that keep the
        // title bar and do not fit the window get clip-to-padding.
        if(!fitWindow){
            StatusBarUtil.setRootClipToPadding(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the activity becomes visible again, not only on first display.
        webView.viewWillAppear();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this page with CodeBridge; onDestroy unregisters it with webPageDestroy.
        CodeBridge.webPageCreate(this);

    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();
        H5NavigatorParams.Config config = null;
        String msg_content = null;
        // The data URI string takes precedence, and the JMessageExtra extra is read only when
        // there is no data.
        if(getIntent().getData() != null)
            msg_content = getIntent().getData().toString();

        if (TextUtils.isEmpty(msg_content) && getIntent().getExtras() != null) {
            msg_content = getIntent().getExtras().getString("JMessageExtra");
        }

        if(!TextUtils.isEmpty(msg_content)){
            // The notification JSON holds n_extras.extras as a nested JSON string, so it is parsed
            // twice. Types 1001 and 1003 read the same route, config and extra fields. Any other
            // type leaves config null, and the defaults below apply.
            String extras = JSON.parseObject(msg_content).getJSONObject("n_extras").getString("extras");
            JSONObject jsonObject = JSON.parseObject(extras);
            int type = jsonObject.getIntValue("type");
            if(type == 1001){
                JSONObject content = jsonObject.getJSONObject("content");
                mH5PageType = content.getString("route");
                config = JSON.parseObject(content.getString("config"), H5NavigatorParams.Config.class);
                extra = content.getString("extra");
            }else if(type == 1003){
                JSONObject content = jsonObject.getJSONObject("content");
                mH5PageType = content.getString("route");
                config = JSON.parseObject(content.getString("config"), H5NavigatorParams.Config.class);
                extra = content.getString("extra");
            }
        }else {
            // Router launch path: a missing route falls back to the inner H5 route, and config may
            // be absent.
            config = (H5NavigatorParams.Config) intent.getSerializableExtra("config");
            mH5PageType = intent.getStringExtra("route");
            if(mH5PageType == null){
                mH5PageType = "H5PageInnerRoute";
            }
            extra = intent.getStringExtra("extra");
        }
        // A default Config replaces a missing one, so the getters below never run on null.
        if(config == null){
            config = new H5NavigatorParams.Config();
        }
        mRequireComponents = config.getRequireComponents();
        if(mRequireComponents != null){
            // The split does not trim, for example "a, b" gives "a" and " b".
            String[] rc = mRequireComponents.split(",");
            mRequireComponentList.addAll(Arrays.asList(rc));
        }
        mBackgroundColor = config.getBackgroundColor();

        if(mBackgroundColor == null){
            mBackgroundColor = "#FFFFFF";
        }

        mHtmlBaseUrl = config.getHtmlBaseUrl();
        String htmlString = config.getHtmlString();
        String title = config.getTitle();
        String urlString = config.getUrlString();
        navBarHidden = config.isNavBarHidden();
        fitWindow = config.isFitWindow();
        if(navBarHidden == 0)
            fitWindow = true;

        // A URL takes precedence over HTML. A value without an http, https or file scheme is
        // treated as relative, so "page/index.html" becomes the navigate base URL followed by
        // "page/index.html".
        if (!TextUtils.isEmpty(urlString)) {
            if(!urlString.startsWith("http://") && !urlString.startsWith("https://") && !urlString.startsWith("file://")){
                urlString = BridgeApiManager.getInstance().getNavigateBasicUrl() + urlString;
            }
            mUrl =urlString;
            mType = TYPE_NET_URL;
        } else if (!TextUtils.isEmpty(htmlString)) {
            mHtml = htmlString;
            mType = TYPE_HTML_DATA;
        } else {
            //参数传输缺失
            Toast.makeText(this, "参数传输有误", Toast.LENGTH_SHORT).show();
            // With neither a URL nor HTML, the user sees a toast and the activity is asked to
            // finish.
            finish();
        }
        mTitle = title;

    }

    /**
     * Reads the notification content the same way beforeOnCreate does, but only logs it.
     */
    private void handleOpenClick() {
        FLog.d(TAG, "用户点击打开了通知");

        String msg_content = null;
        if(getIntent().getData() != null)
            msg_content = getIntent().getData().toString();

        if (TextUtils.isEmpty(msg_content) && getIntent().getExtras() != null) {
            msg_content = getIntent().getExtras().getString("JMessageExtra");
        }
        FLog.w(TAG, "msg content is: " + msg_content);
    }

    @Override
    protected void initData() {
        super.initData();

        // Created here so that setFileEvent can add its permission subscriptions to it.
        compositeDisposable = new CompositeDisposable();
        //启动参数交给页面的App.getExtra
        Object appApi = webView.getApiObjMap().get("App");
        if (appApi instanceof AppApi) {
            ((AppApi) appApi).setExtra(extra);
        }
        if (mType == TYPE_HTML_DATA) {
            // A base URL lets relative links in the inline HTML resolve.
            webView.loadDataWithBaseURL(mHtmlBaseUrl, mHtml, "text/html", "UTF-8", null);
        } else if (mType == TYPE_NATIVE_URL || mType == TYPE_NET_URL) {
            FLog.i("BaseWebViewActivity loadUrl:"+mUrl);
            webView.loadUrl(mUrl);
        }
        setTitleText(mTitle, null);

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse; a missing
        // colour already defaulted to white.
        setTitleBackground(Color.parseColor(mBackgroundColor));

        webView.setRequireComponentList(mRequireComponentList);

        // The subscription tag is this activity's toString, and the event's activity string is
        // checked against it again before the chat view opens.
        RxBus.getDefault().subscribe(this, context.toString(), new RxBus.Callback<FloatingViewEvent>() {
            @Override
            public void onEvent(FloatingViewEvent floatingViewEvent) {
                if (floatingViewEvent.getActivityStr().equals(context.toString())) {
                    ImManager.getInstance().openChatView(context);
                }
            }
        });

        setFileEvent();


        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                // A height of 0 reports "false" to the page and a positive height reports "true",
                // so the page can follow the keyboard's visibility.
                if (height == 0) {
                    //键盘被关闭
                    webView.callHandler("AppCall.getKeyboardState", new Object[]{"false"});
                } else if (height > 0) {
                    //键盘被调出
                    webView.callHandler("AppCall.getKeyboardState", new Object[]{"true"});
                }
            }
        });

    }


    private void setFileEvent(){
        // String events on the same tag as the floating-view events open the picture dialog; the
        // string's value is not used.
        RxBus.getDefault().subscribe(this, context.toString(), new RxBus.Callback<String>() {
            @Override
            public void onEvent(String fileType) {
                // The work is posted to the main handler because the permission request and the
                // dialog both need the UI thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // RxPermissions emits true only when all three permissions are granted, so
                        // refusing any one of them shows the toast instead of the dialog.
                        Disposable d = new RxPermissions((Activity) context).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    PictureSelectDialog dialog = new PictureSelectDialog(context);
                                    dialog.setListener(new PictureSelectDialog.OnPictureSelectListener() {
                                        @Override
                                        public void onCameraClick(View view) {
                                            dialog.dimiss();
                                            // The returned path is stored in picture for
                                            // onActivityResult, because the camera result intent
                                            // is not used to find the file.
                                            picture = DeviceUtil.systemCamera((Activity) context, REQUEST_PICTURE_CAREMA);
                                        }
                                        @SuppressLint("MissingPermission")
                                        @Override
                                        public void onPhotoAlbumClick(View view) {
                                            dialog.dimiss();
                                            DeviceUtil.systemPicture((Activity) context, REQUEST_PICTURE_ALBUM);
                                        }

                                        @Override
                                        public void onCancleClick(View view) {
                                            dialog.dimiss();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    ToastUtils.showShort("需要开启相机权限...");
                                }
                            }
                        });
                        // Collected so that onDestroy can dispose every pending permission
                        // subscription.
                        compositeDisposable.add(d);
                    }
                });
            }
        });
    }



    private void uploadFile(String picture) {
        // The image is decoded, compressed and saved as a new file under the original name. That
        // copy, not the original, is uploaded as the multipart field "file", and only when a user
        // is logged in.
        File file = new File(picture);
        String fileName = file.getName();
        final Bitmap bitmap = ImageUtils.getBitmap(file);
        Bitmap compressedBitmap = Util.compressImage(bitmap);
        String imageFilePath = Util.saveBitmapFile(this, compressedBitmap, fileName);

        if (BaseApplication.getUserInfo() != null) {
            final File newFile = new File(imageFilePath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), newFile);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", newFile.getName(), requestFile);

            ApiRepository.getInstance().uploadFile(body).flatMap(new Function<BaseRes<UploadFile>, ObservableSource<BaseRes>>() {
                @Override
                public ObservableSource<BaseRes> apply(BaseRes<UploadFile> uploadFile) throws Exception {

                    // After a successful upload, the local head icon is updated and then
                    // updateUser is chained. A failed upload passes its own response through, so
                    // onSuccess shows that response's message.
                    if (uploadFile.isSuccess()) {

                        // The cached user info changes before the server has confirmed updateUser.
                        UserInfo userInfo = BaseApplication.getUserInfo();
                        userInfo.setHeadIcon(uploadFile.getContent().getUrl());
                        BaseApplication.setUserInfo(userInfo);

                        return ApiRepository.getInstance().updateUser(uploadFile.getContent().getUrl(), BaseApplication.getUserInfo().getUserId(), BaseApplication.getUserInfo().getNickName());
                    }
                    return Observable.<BaseRes>just(uploadFile);
                }
            }).subscribe(new CommonObserver<BaseRes>() {
                @Override
                protected void onSuccess(final BaseRes baseRes) {
                    if (baseRes.isSuccess()) {
                        showLongToast("更换头像成功");
                        // Only the compressed copy is deleted; the picked or captured original
                        // stays in place.
                        if (newFile.exists()) {
                            newFile.delete();
                        }
                        FLog.e("更换头像成功");
                        // Tells the page that the head icon changed; the page's return value is
                        // ignored.
                        webView.callHandler("UpdateUserInfo.updateHeadIcon", new Object[]{"true"}, new OnReturnValue<Object>() {
                            @Override
                            public void onValue(Object retValue) {
                            }
                        });
                    } else {
                        showLongToast(baseRes.getMessage());
                    }
                }

                @Override
                protected void onError(String errorMsg) {
                    showLongToast(errorMsg);
                }
            });
        } else {
            showLongToast("请先登录...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the permission subscriptions collected in setFileEvent.
        compositeDisposable.clear();
        CodeBridge.webPageDestroy(this);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results use the path saved when the camera was launched, and album results
        // resolve the path from the returned intent. File-chooser codes are forwarded for every
        // result code, so the chooser also learns about cancellations.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICTURE_CAREMA) {
                uploadFile(picture);
            } else if (requestCode == REQUEST_PICTURE_ALBUM) {
                String pictureAlbum = DeviceUtil.systemPictrueForResult(this, data);
                uploadFile(pictureAlbum);
            }else if(requestCode == REQUEST_FILE || requestCode == REQUEST_FILE_5){
                dWebChromeClient.onActivityResult(requestCode,resultCode,data);
            }
        }else if(requestCode == REQUEST_FILE || requestCode == REQUEST_FILE_5){
            dWebChromeClient.onActivityResult(requestCode,resultCode,data);
        }
    }


    /**
     * Exposes the page's bridge web view to callers outside the activity.
     */
    public BaseWebView getWebView() {
        return webView;
    }



}
