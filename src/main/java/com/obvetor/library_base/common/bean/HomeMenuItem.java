/*
 * Getters only: with no setters or constructor, imgRes stays 0 and name stays null here.
 */
package com.obvetor.library_base.common.bean;

/**
 * 分享面板的一项：图标资源和名称
 */
public class HomeMenuItem {
    private int imgRes;
    private String name;

    public int getImgRes() {
        return imgRes;
    }

    public String getName() {
        return name;
    }
}
