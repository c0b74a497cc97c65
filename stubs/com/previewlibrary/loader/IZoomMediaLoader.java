// Stand-in for previewlibrary (ZoomPreviewPicture): the app's image loader the gallery draws with,
// written from the app's calls; not the vendor's code.
package com.previewlibrary.loader;

import android.widget.ImageView;

public interface IZoomMediaLoader {

    /** 把 path（网址或本地路径）的图片显示到 imageView。 */
    void displayImage(ImageView imageView, String path);
}
