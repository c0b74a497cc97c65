/*
 * Progress holder with no setter, so it starts at 0.
 */
package com.obvetor.library_base.common.bean;

/**
 * 下载列表的一项，progress 为 0-100 的下载进度
 */
public class DownLoadItem {
    private int progress;

    public int getProgress() {
        return progress;
    }
}
