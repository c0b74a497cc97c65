// Stand-in for the Sobot customer-service SDK: keeps the app key and user set at init and the last chat
// request; starting a chat opens nothing (there is no Sobot service here), written from the app's calls; not the vendor's code.
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.model.Information;

public class ZCSobotApi {
    private static String appKey;
    private static String partnerId;
    private static Information lastInformation;

    public static void initSobotSDK(Context context, String appkey, String partnerid) {
        appKey = appkey;
        partnerId = partnerid;
    }

    /** The stand-in has no evaluation screen to close. */
    public static void setEvaluationCompletedExit(Context context, boolean exit) {
    }

    public static void openZCChat(Context context, Information info) {
        lastInformation = info;
        Log.i("ZCSobotApi", "openZCChat app_key=" + info.getApp_key() + " user=" + partnerId);
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPartnerId() {
        return partnerId;
    }

    /** The Information of the last openZCChat call, or null. */
    public static Information getLastInformation() {
        return lastInformation;
    }
}
