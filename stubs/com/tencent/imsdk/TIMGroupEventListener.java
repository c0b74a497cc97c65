// Stand-in for the Tencent IM SDK (legacy TIM API): group event listener (this stand-in has no groups, so it is only kept), written from the app's calls; not the vendor's code.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
