/*
 * Builds WeChat SDK requests for login and for sharing text, images or web pages. Every path
 * checks that WeChat is installed, hands the request to IWXAPI.sendReq, and logs only whether the
 * hand-off was accepted.
 */
package com.obvetor.library_base.common.utils.third;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.obvetor.base.utils.log.FLog;
import com.obvetor.base.utils.toast.ToastUtils;

/**
 * 微信登录与分享。scene：0 会话，1 朋友圈，2 收藏（SendMessageToWX.Req.WXScene*）。
 * 结果由微信回调 WXEntryActivity。
 */
public class WxHelper {

    /**
     * Edge length in pixels of the square thumbnail made for shared images.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 微信授权登录
     */
    public static void authLogin(IWXAPI api) {
        // Returns after the install toast without building a request.
        if (!installed(api)) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; the fixed state value comes back with the login response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        FLog.d("WxHelper", "authLogin sendReq: " + api.sendReq(req));
    }

    /**
     * 分享文本
     */
    public static void shareText(IWXAPI api, String text, int scene) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.description = text;
        send(api, "text", msg, scene);
    }

    /**
     * 分享图片
     */
    public static void shareBitmap(IWXAPI api, Bitmap bitmap, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // Scaled to 150×150 regardless of aspect ratio, so non-square images are stretched in the
        // thumbnail.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        send(api, "img", msg, scene);
    }

    /**
     * 分享网页
     *
     * @param thumb 缩略图，可为 null
     */
    public static void shareWebPage(IWXAPI api, String url, String title, String description, Bitmap thumb, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // A null thumb leaves the page card without an image.
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        send(api, "webpage", msg, scene);
    }

    private static void send(IWXAPI api, String type, WXMediaMessage msg, int scene) {
        if (!installed(api)) {
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current millisecond keeps transactions distinct and shows in
        // the response which kind of share it was.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        FLog.d("WxHelper", "share " + type + " sendReq: " + api.sendReq(req));
    }

    /**
     * Uses the application context so the toast works without an Activity.
     */
    private static boolean installed(IWXAPI api) {
        if (api.isWXAppInstalled()) {
            return true;
        }
        ToastUtils.showShortMsg(Utils.getApp(), "请先安装微信...");
        return false;
    }
}
