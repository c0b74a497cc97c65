/*
 * Wraps one image address for the preview library, which reads it back through getUrl.
 */
package com.obvetor.bridge.bean;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * 图片浏览的一张图
 */
public class ThumbViewInfo implements IThumbViewInfo {

    private String url;

    public ThumbViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
