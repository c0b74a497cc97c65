// Stand-in for the Sobot customer-service SDK: the API host setting; the stand-in makes no requests, written from the app's calls; not the vendor's code.
package com.sobot.chat.api.apiUtils;

public class SobotBaseUrl {

    public static void setApi_Host(String host) {
    }
}
