/*
 * Key-value pair holder; neither field is validated, so a null key or value passes straight
 * through.
 */
package com.obvetor.library_base.common.bean;

/**
 * H5 调用 LocalInfo.putInfo 传来的键值对，存入 Sp。
 */
public class H5Info {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
