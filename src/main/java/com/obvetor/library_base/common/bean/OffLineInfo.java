/*
 * Two independent boolean flags, cacheByAuto and cacheByNetwork, both false on a new instance, and
 * the class does not stop both being true at once.
 */
package com.obvetor.library_base.common.bean;

public class OffLineInfo {
    private boolean cacheByAuto;
    private boolean cacheByNetwork;

    public boolean isCacheByAuto() {
        return cacheByAuto;
    }

    public void setCacheByAuto(boolean cacheByAuto) {
        this.cacheByAuto = cacheByAuto;
    }

    public boolean isCacheByNetwork() {
        return cacheByNetwork;
    }

    public void setCacheByNetwork(boolean cacheByNetwork) {
        this.cacheByNetwork = cacheByNetwork;
    }
}
