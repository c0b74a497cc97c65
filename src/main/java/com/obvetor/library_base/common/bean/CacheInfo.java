/*
 * Mutable holder for a cache size kept as a string, with no parsing.
 */
package com.obvetor.library_base.common.bean;

public class CacheInfo {
    private String cacheSize;

    public String getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
    }
}
