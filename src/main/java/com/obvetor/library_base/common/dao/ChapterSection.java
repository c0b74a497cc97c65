/*
 * greenDAO entity whose only column is an auto-assigned Long primary key; the no-argument
 * constructor lets greenDAO build instances when loading rows.
 */
package com.obvetor.library_base.common.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 章节小节（greenDAO 实体，表 CHAPTER_SECTION）
 */
@Entity
public class ChapterSection {

    @Id
    private Long id;

    public ChapterSection() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
