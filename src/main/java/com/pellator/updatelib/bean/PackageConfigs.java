/*
 * Holds the package configs that the update check walks through, plus a flag marking them as local
 * update configs, which starts false.
 */
package com.pellator.updatelib.bean;

import com.pellator.uplib.bean.PackageConfig;

import java.util.ArrayList;
import java.util.List;

public class PackageConfigs {
    private boolean isLocal = false; //是否是本地更新配置
    List<PackageConfig> configs = new ArrayList<>();

    /**
     * Stores the given list itself, not a copy, so later changes to it show through getConfigs.
     */
    public PackageConfigs(List<PackageConfig> configs) {
        this.configs = configs;
    }

    public List<PackageConfig> getConfigs() {
        return configs;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setConfigs(List<PackageConfig> configs) {
        this.configs = configs;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
