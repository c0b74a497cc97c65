// Stand-in for the Tencent IM SDK (legacy TIM API): a group tips event, written from the app's calls; not the vendor's code.
package com.tencent.imsdk;

public class TIMGroupTipsElem {
    private final int tipsType;

    public TIMGroupTipsElem(int tipsType) {
        this.tipsType = tipsType;
    }

    public int getTipsType() {
        return tipsType;
    }
}
