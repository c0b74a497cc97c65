// Stand-in for the Tencent IM SDK (legacy TIM API): listener told after login that local data was refreshed, written from the app's calls; not the vendor's code.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
