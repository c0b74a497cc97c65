/*
 * Builds addresses for the app's embedded web pages by appending fixed hash-route paths to a base
 * chosen by the application channel.
 */
package com.obvetor.library_base.common.utils;

import com.obvetor.library_base.BaseApplication;
import com.pellator.uplib.Cpa;

/**
 * url地址
 */
public class UrlUtil {

    /**
     * Placed before each route so the route lands after the '#'. For example, homeUrl() yields the
     * package path + "index.html#" + "/index".
     */
    private static final String PATH_SUFFIX = "index.html#";

    /**
     * Recomputed on every call. "mainline" and "dev" produce the same value from
     * Cpa.getPackPath("shida"). Every other channel uses a fixed LAN HTTP host ending in "/#", so
     * homeUrl() becomes that host + "/#/index".
     */
    public static String baseUrl() {
        String baseUrl;
        if (BaseApplication.getChannel().equals("mainline")) {
            baseUrl = Cpa.getPackPath("shida") + PATH_SUFFIX;
        }else if(BaseApplication.getChannel().equals("dev")){
            baseUrl = Cpa.getPackPath("shida") + PATH_SUFFIX;
        } else {
            baseUrl = "http://192.168.1.6:8080"+"/#";
        }
        return baseUrl;
    }

    /**
     * 首页
     *
     * @return
     */
    public static String homeUrl() {
        return baseUrl() + "/index";
    }

    /**
     * 课程
     *
     * @return
     */
    public static String classUrl() {
        return baseUrl() + "/grade/myGrade";
    }

    /**
     * 题库
     *
     * @return
     */
    public static String questionBankUrl() {
        return baseUrl() + "/itemBank/index";
    }

    /**
     * 论坛
     **/
    public static String forumUrl() {
        return baseUrl() + "/forum/index";
    }

    /**
     * 我的
     *
     * @return
     */
    public static String meUrl() {
        return baseUrl() + "/userCenter/index";
    }

    /**
     * 做题
     *
     * @return
     */
    public static String homeWorkUrl() {
        return baseUrl() + "/itemBank/questionDetail";
    }


    /**
     * 评价教师
     *
     * @return
     */
    public static String evaluateUrl() {
        return baseUrl() + "/grade/evaluatePage";
    }

    /**
     * app开屏广告隐私协议(启动页)
     *
     * @return
     */
    public static String privacy_protocol_url() {
        return baseUrl() + "/privacyProtocol";
    }

    /**
     *
     * 用户协议
     *
     */
    public static String agreementUrl() { return baseUrl() + "/agreement"; }
}
