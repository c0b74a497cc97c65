/*
 * Mutable holder for a single profession id kept as a string, null until set.
 */
package com.obvetor.library_base.common.bean;

public class ProfessionInfo {
    private String professionId;

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }
}
