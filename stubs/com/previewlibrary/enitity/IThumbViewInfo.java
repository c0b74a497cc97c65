// Stand-in for previewlibrary (ZoomPreviewPicture): one picture of the gallery, written from the
// app's calls; not the vendor's code.
package com.previewlibrary.enitity;

public interface IThumbViewInfo {

    /** 图片地址（网址或本地路径）。 */
    String getUrl();
}
