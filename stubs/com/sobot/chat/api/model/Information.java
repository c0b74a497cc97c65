// Stand-in for the Sobot customer-service SDK: the parameters of a chat request, written from the app's calls; not the vendor's code.
package com.sobot.chat.api.model;

import java.io.Serializable;

public class Information implements Serializable {
    private String app_key;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }
}
