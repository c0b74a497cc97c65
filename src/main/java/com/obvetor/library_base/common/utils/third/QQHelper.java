/*
 * Shares a link to QQ or Qzone through the Tencent SDK, using the Context given at construction.
 * Both methods create a Tencent instance and fill a Bundle with req_type 1, the title, the summary
 * and the target URL. They add the image only when img_url is neither null nor empty, then start
 * the share, and the SDK's response is only logged. The stored Context is cast to Activity at
 * share time, so a non-Activity Context throws ClassCastException.
 */
package com.obvetor.library_base.common.utils.third;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obvetor.base.utils.log.FLog;

import java.util.ArrayList;

public class QQHelper {

    /**
     * Held for the helper's lifetime and passed both to Tencent.createInstance and, after a cast,
     * to the share call.
     */
    private Context context;

    public QQHelper(Context context) {
        this.context = context;
    }

    public void shareToQQ(String title, String description, String url, String img_url) {
        // A new Tencent instance is created on every share call; none is kept in a field.
        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);//必填
        params.putString("summary", description);//选填
        params.putString("targetUrl", url);//必填
        // A null or empty image URL leaves the key out instead of sending "".
        if (img_url != null && !"".equals(img_url)) {
            params.putString("imageUrl", img_url);//图片链接
        }
        mTencent.shareToQQ((Activity) context, params, new IUiListener() {

            @Override
            public void onComplete(Object o) {
                FLog.i(o.toString());
            }

            @Override
            public void onError(UiError uiError) {
                FLog.i(uiError.errorDetail);
            }

            // Cancel is ignored: nothing is logged and the caller is not told.
            @Override
            public void onCancel() {

            }
        });
    }

    public void shareToQzone(String title, String description, String url, String img_url) {

        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);

        params.putString("title", title);//必填
        params.putString("summary", description);//选填
        params.putString("targetUrl", url);//必填
            // For Qzone the image goes under "imageLocalUrl" as a one-element list, not under the
            // "imageUrl" string used for QQ.
            if (img_url != null && !"".equals(img_url)) {
                ArrayList<String> imgList = new ArrayList<>();
                imgList.add(img_url);
                params.putStringArrayList("imageLocalUrl", imgList);//图片链接 ArrayList

            }
            mTencent.shareToQzone((Activity) context, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        // Logs only when the SDK passes a non-null result.
                        if(o!=null) {
                            FLog.i(o.toString());
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // Logs errorMessage, whereas the QQ listener logs errorDetail.
                        FLog.i(uiError.errorMessage);
                    }

                    @Override
                    public void onCancel() {

                    }
            });
    }

}
