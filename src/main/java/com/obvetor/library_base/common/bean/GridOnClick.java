/*
 * Single-field holder; moduleName is null until set and is not checked against known tabs here.
 */
package com.obvetor.library_base.common.bean;

/**
 * H5 调用 Operate.gridOnClick 传来的模块名，用来切换首页 tab。
 */
public class GridOnClick {
    private String moduleName;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
