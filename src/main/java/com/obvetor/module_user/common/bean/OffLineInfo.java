/*
 * Holds two boolean flags, one for caching by network and one for automatic caching; both start
 * false and are read and written through plain getters and setters.
 */
package com.obvetor.module_user.common.bean;

public class OffLineInfo {
    private boolean cacheByNetwork;
    private boolean cacheByAuto;

    public boolean isCacheByAuto() {
        return cacheByAuto;
    }

    public boolean isCacheByNetwork() {
        return cacheByNetwork;
    }

    public void setCacheByAuto(boolean cacheByAuto) {
        this.cacheByAuto = cacheByAuto;
    }

    public void setCacheByNetwork(boolean cacheByNetwork) {
        this.cacheByNetwork = cacheByNetwork;
    }
}
