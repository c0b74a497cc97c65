/*
 * Parameter object for Navigator.navigate. The top level says where to go (a route) and how to
 * open it (extra, requestCode). The nested Config describes the web container to show. Config is
 * Serializable so it can travel in an Intent extra. Its fields are all Strings, ints and booleans,
 * which serialize without help.
 */
package com.obvetor.bridge.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Navigator.navigate 的参数
 */
public class H5NavigatorParams {

    /** H5PageInnerRoute / H5PageOuterRoute，或原生页面路由 */
    private String route;
    /** 传给目标页面的启动参数（JSON 字符串） */
    private String extra;
    /**
     * Stays null when the page sends no config. Code that reads it has to handle that case.
     */
    private Config config;
    /** 大于 0 时以 startActivityForResult 打开 */
    private int requestCode;

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public int getRequestCode() {
        // The default is 0, which per the field rule means a plain start without a result.
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * 网页容器的配置，随 Intent 传递
     */
    public static class Config implements Serializable {

        private String title;
        /** 网址：http(s)://、file://，或相对本地代码包的路径 */
        private String urlString;
        private String htmlString;
        private String htmlBaseUrl;
        /** 页面需要的接口命名空间，逗号分隔；空则全部 */
        private String requireComponents;
        /** 背景色，如 #FFFFFF */
        private String backgroundColor;
        /** 标题栏：0 隐藏，1 显示 */
        private int navBarHidden = 1;
        /** 页面自己处理状态栏区域 */
        private boolean fitWindow;
        /** 返回时先交给页面（App.goBack） */
        private boolean ctrlFinish;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrlString() {
            return urlString;
        }

        public void setUrlString(String urlString) {
            this.urlString = urlString;
        }

        public String getHtmlString() {
            return htmlString;
        }

        public void setHtmlString(String htmlString) {
            this.htmlString = htmlString;
        }

        public String getHtmlBaseUrl() {
            return htmlBaseUrl;
        }

        public void setHtmlBaseUrl(String htmlBaseUrl) {
            this.htmlBaseUrl = htmlBaseUrl;
        }

        public String getRequireComponents() {
            return requireComponents;
        }

        public void setRequireComponents(String requireComponents) {
            this.requireComponents = requireComponents;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        /**
         * The getter uses an is-prefix on an int, which is not the usual bean form. The annotation
         * fixes the JSON key as navBarHidden for fastjson.
         */
        @JSONField(name = "navBarHidden")
        public int isNavBarHidden() {
            return navBarHidden;
        }

        /**
         * Takes the same 0 or 1 value the getter returns.
         */
        public void setNavBarHidden(int navBarHidden) {
            this.navBarHidden = navBarHidden;
        }

        public boolean isFitWindow() {
            return fitWindow;
        }

        public void setFitWindow(boolean fitWindow) {
            this.fitWindow = fitWindow;
        }

        public boolean isCtrlFinish() {
            return ctrlFinish;
        }

        public void setCtrlFinish(boolean ctrlFinish) {
            this.ctrlFinish = ctrlFinish;
        }
    }
}
