/*
 * Holds a router_url string and a nested CofigBean carrying a urlString, with plain getters and
 * setters and no checks at either level.
 */
package com.obvetor.library_base.common.bean;

public class JsBean {

    private String router_url;
    private CofigBean cofig;

    public String getRouter_url() {
        return router_url;
    }

    public void setRouter_url(String router_url) {
        this.router_url = router_url;
    }

    public CofigBean getCofig() {
        return cofig;
    }

    public void setCofig(CofigBean cofig) {
        this.cofig = cofig;
    }

    /**
     * Static nested, so a CofigBean can be created without an enclosing JsBean.
     */
    public static class CofigBean {

        private String urlString;

        public String getUrlString() {
            return urlString;
        }

        public void setUrlString(String urlString) {
            this.urlString = urlString;
        }
    }
}
