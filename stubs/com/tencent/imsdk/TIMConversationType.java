// Stand-in for the Tencent IM SDK (legacy TIM API): conversation type (only one-to-one chats here), written from the app's calls; not the vendor's code.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
