// Stand-in for previewlibrary (ZoomPreviewPicture): opens the picture gallery at an index, written
// from the app's calls; not the vendor's code.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {

    private final Activity activity;
    private final ArrayList<String> urls = new ArrayList<>();
    private int currentIndex;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder setData(List<? extends IThumbViewInfo> data) {
        urls.clear();
        for (IThumbViewInfo info : data) {
            // Only each item's URL is used here; the library's builder also uses each item's
            // thumbnail bounds to animate the opening.
            urls.add(info.getUrl());
        }
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    // 只有数字指示器（"2/5"），画廊总是显示它
    public GPreviewBuilder setType(IndicatorType type) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, GPreviewActivity.class);
        intent.putStringArrayListExtra(GPreviewActivity.EXTRA_URLS, urls);
        intent.putExtra(GPreviewActivity.EXTRA_INDEX, currentIndex);
        activity.startActivity(intent);
    }

    public enum IndicatorType {
        Number
    }
}
