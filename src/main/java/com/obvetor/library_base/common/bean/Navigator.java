/*
 * Describes a navigation request as a router URL, a navigate type, an extra string and a config
 * object with page settings: title, requireComponents, background colour, a URL, an HTML base URL
 * and an HTML string. Every value is a string stored exactly as given. Nothing here parses,
 * validates or combines these values, so callers decide which fields matter for a given
 * navigateType.
 */
package com.obvetor.library_base.common.bean;

public class Navigator {
    private String routerUrl;
    private String navigateType;
    //参数
    private String extra;
    /**
     * The field has the same name as the inner class type, so the getter and setter write the type
     * as Navigator.config.
     */
    private config config;

    public String getRouterUrl() {
        return routerUrl;
    }

    public void setRouterUrl(String routerUrl) {
        this.routerUrl = routerUrl;
    }

    public String getNavigateType() {
        return navigateType;
    }

    public void setNavigateType(String navigateType) {
        this.navigateType = navigateType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Navigator.config getConfig() {
        return config;
    }

    public void setConfig(Navigator.config config) {
        this.config = config;
    }

    /**
     * Inner, not static, so each config holds a reference to its enclosing Navigator and can only
     * be created through one, as in navigator.new config().
     */
    public class config {
        private String title;
        private String requireComponents;
        private String backgroundColor;
        private String urlString;
        private String htmlBaseUrl;
        private String htmlString;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public String getUrlString() {
            return urlString;
        }

        public void setUrlString(String urlString) {
            this.urlString = urlString;
        }

        public String getHtmlBaseUrl() {
            return htmlBaseUrl;
        }

        public void setHtmlBaseUrl(String htmlBaseUrl) {
            this.htmlBaseUrl = htmlBaseUrl;
        }

        public String getHtmlString() {
            return htmlString;
        }

        public void setHtmlString(String htmlString) {
            this.htmlString = htmlString;
        }
    }


}
