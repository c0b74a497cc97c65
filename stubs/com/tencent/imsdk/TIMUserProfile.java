// Stand-in for the Tencent IM SDK (legacy TIM API): a user's profile (nickname, avatar), written from the
// app's calls; not the vendor's code.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {
    private final String identifier;
    final Map<String, Object> fields = new HashMap<>();

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return (String) fields.get(TIMFriendshipManager.TIM_PROFILE_TYPE_KEY_NICK);
    }

    public String getFaceUrl() {
        return (String) fields.get(TIMFriendshipManager.TIM_PROFILE_TYPE_KEY_FACEURL);
    }
}
