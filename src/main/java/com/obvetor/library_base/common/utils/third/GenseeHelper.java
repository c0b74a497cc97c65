/*
 * Builds a Gensee InitParam for the logged-in user and starts one of three player activities:
 * live, online playback, or local playback. Each launcher fills the same fields: a fixed domain,
 * the room number, the join password, the nickname, the shared service type and the account parsed
 * as a long user id. The nickname falls back to "学生" when the username is null. The param is then
 * packed with section data into an Intent. The live player receives the param under "INIT_PARAM",
 * while both playback launchers use "INITPARAM", so receiving activities must read the matching
 * key.
 */
package com.obvetor.library_base.common.utils.third;

import android.content.Context;
import android.content.Intent;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.library_base.BaseApplication;
import com.obvetor.library_base.ui.activity.LivePlayerActivity;
import com.obvetor.library_base.ui.activity.MediaPlayerActivity;
import com.obvetor.library_base.ui.activity.VodPlayerActivity;

public class GenseeHelper {

    /**
     * Shared by all three launchers; it is static and not final, so reassigning it changes every
     * later launch.
     */
    private static ServiceType serviceType = ServiceType.TRAINING;

    public static void startLive(Context context, String number, String joinPwd, String sectionId, String sectionName) {

        InitParam param = new InitParam();
        param.setDomain("classroom.gensee.example");
        param.setNumber(number);
        param.setJoinPwd(joinPwd);
        // A null username becomes "学生"; an empty username is kept as is.
        param.setNickName(BaseApplication.getUserInfo().getUsername()==null?"学生":BaseApplication.getUserInfo().getUsername());
        param.setServiceType(serviceType);
        // Throws NumberFormatException before any activity starts when the account is null or is
        // not a decimal number that fits in a long, for example "abc".
        param.setUserId(Long.parseLong(BaseApplication.getUserInfo().getAccount()));


        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("INIT_PARAM", param);
        // A null section name is sent as "", so the receiver always gets a non-null string extra.
        if (sectionName == null) {
            intent.putExtra("sectionName", "");
        } else {
            intent.putExtra("sectionName", sectionName);
        }
        context.startActivity(intent);
    }

    public static void startVod(Context context, String number, String joinPwd, String sectionId, String sectionName, int vodType) {

        InitParam param = new InitParam();
        param.setDomain("classroom.gensee.example");
        param.setNumber(number);
        param.setJoinPwd(joinPwd);
        param.setNickName(BaseApplication.getUserInfo().getUsername()==null?"学生":BaseApplication.getUserInfo().getUsername());
        param.setServiceType(serviceType);
        param.setUserId(Long.parseLong(BaseApplication.getUserInfo().getAccount()));


        Intent intent = new Intent();
        // vodType 1 opens VodPlayerActivity; any other value, such as 0 or 2, opens
        // MediaPlayerActivity.
        if (vodType == 1) {
            intent.setClass(context, VodPlayerActivity.class);
        } else {
            intent.setClass(context, MediaPlayerActivity.class);
        }
        intent.putExtra("INITPARAM", param);
        intent.putExtra("sectionId", sectionId);
        if (sectionName == null) {
            intent.putExtra("sectionName", "");
        } else {
            intent.putExtra("sectionName", sectionName);
        }
        context.startActivity(intent);

    }

    /**
     * Behaves like startVod and also adds the extras "play_path" and "dbId".
     */
    public static void startLocalVod(Context context, String number, String joinPwd, String sectionId, String sectionName, String play_path, int vodType, long dbId) {

        // Logs every argument except joinPwd and dbId before building the param.
        FLog.i("number:" + number + "\n" +
                "sectionId:" + sectionId + "\n" +
                "sectionName:" + sectionName + "\n" +
                "play_path:" + play_path + "\n" +
                "vodType:" + vodType);



        InitParam param = new InitParam();
        param.setDomain("classroom.gensee.example");
        param.setNumber(number);
        param.setJoinPwd(joinPwd);
        param.setNickName(BaseApplication.getUserInfo().getUsername()==null?"学生":BaseApplication.getUserInfo().getUsername());
        param.setServiceType(serviceType);
        param.setUserId(Long.parseLong(BaseApplication.getUserInfo().getAccount()));


        Intent intent = new Intent();
        if (vodType == 1) {
            intent.setClass(context, VodPlayerActivity.class);
        } else {
            intent.setClass(context, MediaPlayerActivity.class);
        }
        intent.putExtra("play_path", play_path);
        intent.putExtra("INITPARAM", param);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("dbId", dbId);
        if (sectionName == null) {
            intent.putExtra("sectionName", "");
        } else {
            intent.putExtra("sectionName", sectionName);
        }

        context.startActivity(intent);
    }

}
