/*
 * greenDAO entity for a downloaded courseware item: its server id, name, type, download url, the
 * section it belongs to, and a creation time kept as text.
 */
package com.obvetor.library_base.common.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 已下载的课件（greenDAO 实体，表 COURSE_WARE）
 */
@Entity
public class CourseWare {

    @Id
    private Long id;
    /**
     * Unique index: inserting a second row with the same courseWareId fails with a constraint
     * error unless the DAO's insertOrReplace is used, which replaces the existing row.
     */
    @Unique
    private String courseWareId;
    private String name;
    private String type;
    private String url;
    /**
     * Links to a section only by value; no foreign key ties it to ChapterSection, whose key is a
     * Long.
     */
    private String sectionId;
    /**
     * Kept as a string, so sorting by it is textual and is only chronological if every value uses
     * one fixed-width format.
     */
    private String createTime;

    public CourseWare(Long id, String courseWareId, String name, String type, String url, String sectionId, String createTime) {
        this.id = id;
        this.courseWareId = courseWareId;
        this.name = name;
        this.type = type;
        this.url = url;
        this.sectionId = sectionId;
        this.createTime = createTime;
    }

    public CourseWare() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCourseWareId() {
        return this.courseWareId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSectionId() {
        return this.sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
