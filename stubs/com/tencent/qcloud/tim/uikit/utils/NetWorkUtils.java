// Stand-in for Tencent TUIKit: the IM connection flag, written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.utils;

public class NetWorkUtils {
    public static boolean sIMSDKConnected;
}
