/*
 * greenDAO entity holding nothing but an auto-assigned Long primary key, plus the no-argument
 * constructor greenDAO needs to build instances.
 */
package com.obvetor.library_base.common.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * IM 文件缓存（greenDAO 实体，表 TIM_FILE_CACHE）
 */
@Entity
public class TimFileCache {

    @Id
    private Long id;

    public TimFileCache() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
