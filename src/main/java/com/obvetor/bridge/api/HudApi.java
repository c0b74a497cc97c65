/*
 * Shows toasts and a loading dialog when web page script asks for them. init must run first,
 * because it builds the single toast, the dialog and the dialog's text view that every later call
 * reuses. Dialog work and hides are posted to hideHandler, a main-looper handler that also holds
 * any timed auto-hide, so clearing its queue cancels whatever is pending. Parameters arrive as
 * JSON strings, which fastjson parses into parameter beans.
 */
package com.obvetor.bridge.api;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvetor.bridge.api.interfaces.IHudApi;
import com.obvetor.bridge.bean.H5HudLoadingParams;
import com.obvetor.bridge.bean.H5HudToastParams;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.dsbridge.CompletionHandler;
import com.pellator.bridge.R;

public class HudApi extends IHudApi {


    private static final String TAG = "HudApi";

    private Dialog loadingDialog;

    private TextView loadingTextView;

    private Context context;

    private Toast toast;

    /**
     * Shared by every dialog task and by timed hides; removeCallbacksAndMessages(null) on it drops
     * all of them at once.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init(final Context context, WebView webView) {
        // The toast, the dialog and the screen-width lookup use the WebView's context, not the
        // context argument.
        this.context = webView.getContext();
        toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
        loadingDialog = new Dialog(this.context, R.style.DialogBgTranDim);
        View view = LayoutInflater.from(this.context).inflate(R.layout.common_loading, null);
        loadingTextView = view.findViewById(R.id.tv_loading);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is a square 40% of the screen width: on a screen 1080 pixels wide, 1080 * 0.4
        // = 432, so it is 432 by 432 pixels.
        lp.width = (int) (getScreenWidth() * 0.4f);
        lp.height = lp.width;
        loadingDialog.setContentView(view);
    }

    @Override
    public void show(Object msg) {
        show(msg, null);
    }

    @Override
    @JavascriptInterface
    public void show(Object msg, CompletionHandler<String> handler) {
        Log.d(TAG, "show() called with: msg = [" + msg + "], handler = [" + handler + "]");
        FLog.json(msg.toString());
        // Showing a toast first dismisses any open loading dialog on the main thread.
        hideHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
        H5HudToastParams params = JSON.parseObject(msg.toString(), H5HudToastParams.class);
        String text = params.getText();
        int after = params.getAfter();
        toast.setText(text);//after单位秒
        // after is in seconds, but a toast has only two lengths: 0 or 1 gives LENGTH_SHORT, and 2
        // or more gives LENGTH_LONG.
        if (after < 2) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    @Override
    @JavascriptInterface
    public void showLoading(Object msg) {
        showLoading(msg, null);
    }

    @Override
    @JavascriptInterface
    public void showLoading(Object msg, CompletionHandler<String> handler) {
        Log.d(TAG, "showLoading() called with: msg = [" + msg + "], handler = [" + handler + "]");
        FLog.json(msg.toString());
        // The message is parsed on the calling thread, and the views are changed on the main
        // thread.
        final H5HudLoadingParams params = JSON.parseObject(msg.toString(), H5HudLoadingParams.class);
        hideHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = params.getText();
                final long duration = params.getDuration();
                // Empty or missing text hides the label, so the dialog shows no caption.
                if (!TextUtils.isEmpty(text)) {
                    loadingTextView.setVisibility(View.VISIBLE);
                    loadingTextView.setText(text);
                } else {
                    loadingTextView.setVisibility(View.GONE);
                }
                loadingDialog.show();
                // duration is in seconds. A positive value clears earlier pending tasks and
                // schedules hide, so duration 3 hides the dialog and toast after 3000 ms. Zero or
                // less leaves the dialog open until hide or hideLoading is called.
                if (duration>0){
                    hideHandler.removeCallbacksAndMessages(null);
                    hideHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hide();
                        }
                    }, duration*1000);
                }
            }
        });

    }

    @Override
    @JavascriptInterface
    public void hideLoading(Object msg, CompletionHandler handler) {
        Log.d(TAG, "hideLoading() called with: msg = [" + msg + "], handler = [" + handler + "]");
        hideHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void hideLoading(Object msg) {
        Log.d(TAG, "hideLoading() called with: msg = [" + msg + "]");
        hideHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void hide(Object msg) {
        hide(msg, null);
    }

    @Override
    @JavascriptInterface
    public void hide(Object msg, CompletionHandler<String> handler) {
        Log.d(TAG, "hide() called with: msg = [" + msg + "], handler = [" + handler + "]");
        if (msg != null) {
            FLog.json(msg.toString());
        }
        // A null or empty msg hides at once. Otherwise after sets a delay in seconds; for example,
        // after 2 waits 2000 ms.
        if (msg == null || TextUtils.isEmpty(msg.toString())) {
            hide();
            return;
        }
        JSONObject jsonObject = JSON.parseObject(msg.toString());
        int after = jsonObject.getIntValue("after");
        if (after > 0) {
            // This delayed hide runs on a Handler bound to the calling thread's looper, not on
            // hideHandler, so clearing hideHandler does not cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, after * 1000);
        } else {
            hide();
        }
    }

    /**
     * Returns the full width in pixels of the window manager's default display.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Clearing hideHandler first cancels any pending auto-hide and any show task that has not run
     * yet. After that, the toast and the dialog are dismissed on the main thread.
     */
    private void hide() {
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast!=null){
                    toast.cancel();
                }
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }

            }
        });
    }
}
