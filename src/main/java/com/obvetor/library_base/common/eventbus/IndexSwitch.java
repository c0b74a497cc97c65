package com.obvetor.library_base.common.eventbus;

/**
 * 切换主页底部 tab：currentIndex 为 tab 序号（0 首页 … 4 我的）。
 */
public class IndexSwitch {

    private int currentIndex;

    public IndexSwitch(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
