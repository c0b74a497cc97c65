/*
 * Opens native viewers for media URLs that page script sends as JSON with mediaType, mediaList and
 * currentIndex. Type 0 shows every URL in the image preview, starting at currentIndex and using a
 * number indicator. Type 1 plays only the URL at currentIndex in the video player activity. A
 * missing or empty list, or any other type, does nothing.
 */
package com.obvetor.bridge.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.previewlibrary.GPVideoPlayerActivity;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.obvetor.bridge.api.interfaces.IMediaApi;
import com.obvetor.bridge.bean.ThumbViewInfo;
import com.obvetor.dsbridge.CompletionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaApi extends IMediaApi {

    private Context context;

    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_VIDEO = 1;

    @Override
    public void init(Context context, WebView webView) {
        // The stored context is cast to Activity for the image preview, so pictures need init to
        // receive an Activity.
        this.context = context;
    }

    @Override
    @JavascriptInterface
    public void openMedia(Object msg) {
        openMedia(msg, null);
    }

    @Override
    @JavascriptInterface
    public void openMedia(Object msg, CompletionHandler<String> handler) {
        String paramsJson = msg.toString();
        Log.d("Api", paramsJson);
        JSONObject obj = JSON.parseObject(paramsJson);
        // getIntValue yields 0 for a missing key. A message without mediaType is therefore treated
        // as pictures, and one without currentIndex starts at the first item.
        int mediaType = obj.getIntValue("mediaType");
        List<String> mediaList = new ArrayList<>();
        JSONArray mediaJSONArray = obj.getJSONArray("mediaList");
        if (mediaJSONArray != null) {
            // The JSON array is copied into a fixed-size list of strings. When the key is absent,
            // the list stays empty.
            String[] mediaArray = mediaJSONArray.toArray(new String[mediaJSONArray.size()]);
            mediaList = Arrays.asList(mediaArray);
        }
        int currentIndex = obj.getIntValue("currentIndex");
        if (mediaList != null && mediaList.size() > 0) {
            if (mediaType == TYPE_PICTURE) {
                ArrayList<IThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
                for (String url : mediaList
                ) {
                    mThumbViewInfoList.add(new ThumbViewInfo(url));
                }
                GPreviewBuilder.from((Activity) context)
                        .setData(mThumbViewInfoList)
                        .setCurrentIndex(currentIndex)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            } else if (TYPE_VIDEO == mediaType) {
                // An index at or past the end returns silently: with 2 URLs, a currentIndex of 2
                // or more plays nothing.
                if (mediaList.size() <= currentIndex) {
                    return;
                }
                String url = mediaList.get(currentIndex);
                Log.d("dddd", "bofang");
                GPVideoPlayerActivity.startActivity(context, url);
            }
        }
    }

}
