/*
 * Holds a list of package configs and a flag for whether they are local, which is false unless
 * set.
 */
package com.pellator.uplib.bean;

import java.util.ArrayList;
import java.util.List;

public class PackageConfigs {

    private boolean isLocal = false;

    List<PackageConfig> configs = new ArrayList<>();

    public PackageConfigs(List<PackageConfig> packageConfigs) {
        // The given list replaces the default empty one and is kept as passed, null included.
        configs = packageConfigs;
    }

    public List<PackageConfig> getConfigs() {
        return configs;
    }

    public void setConfigs(List<PackageConfig> configs) {
        this.configs = configs;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean flag) {
        isLocal = flag;
    }
}
