// Stand-in for the Tencent IM SDK (legacy TIM API): new-message listener; returning true stops the later listeners, written from the app's calls; not the vendor's code.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
