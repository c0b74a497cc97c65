/*
 * Parameter object for Navigator.pop: a route name and, for the previous-page route, how many
 * pages to go back.
 */
package com.obvetor.bridge.bean;

/**
 * Navigator.pop 的参数
 */
public class H5PopParams {

    /** ToRootPage / ToPreviousPage / WebViewGoBack */
    private String route;
    /** ToPreviousPage 时退回的页数 */
    private int num;

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public int getNum() {
        // The default is 0 when the page omits it. Any range check is up to the caller.
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
