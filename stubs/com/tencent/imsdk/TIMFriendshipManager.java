// Stand-in for the Tencent IM SDK (legacy TIM API): profiles kept in memory, written from the app's calls;
// not the vendor's code.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiles exist only in this process's memory: an unknown id gets an empty profile made on lookup
 * and forceUpdate is ignored, whereas the Tencent SDK loads profiles from its server.
 */
public class TIMFriendshipManager {
    public static final String TIM_PROFILE_TYPE_KEY_NICK = "Tag_Profile_IM_Nick";
    public static final String TIM_PROFILE_TYPE_KEY_FACEURL = "Tag_Profile_IM_Image";

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    private synchronized TIMUserProfile profile(String id) {
        TIMUserProfile p = profiles.get(id);
        if (p == null) {
            p = new TIMUserProfile(id);
            profiles.put(id, p);
        }
        return p;
    }

    public void getUsersProfile(final List<String> users, boolean forceUpdate, final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        final String self = TIMManager.getInstance().getLoginUser();
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (self == null) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                List<TIMUserProfile> list = new ArrayList<>();
                for (String id : users) {
                    list.add(profile(id));
                }
                callBack.onSuccess(list);
            }
        });
    }

    /** Keeps the given profile fields (Tag_Profile_IM_Nick, Tag_Profile_IM_Image, ...) for the logged-in user. */
    public void modifySelfProfile(final HashMap<String, Object> profileMap, final TIMCallBack callBack) {
        final String self = TIMManager.getInstance().getLoginUser();
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (self == null) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                TIMUserProfile p = profile(self);
                synchronized (TIMFriendshipManager.this) {
                    p.fields.putAll(profileMap);
                }
                callBack.onSuccess();
            }
        });
    }
}
