/*
 * Stores one course playback download as a greenDAO row. Each row holds where the playback sits in
 * the course (course, chapter and section ids and names), the values used to fetch the video
 * (number, token, vodId, studentScheduleId, vodType), the local file path, and integer progress
 * and status. greenDAO's generated DAO reads rows through the all-argument constructor and writes
 * them from the fields, so a setter only changes the object until the DAO saves it again.
 */
package com.obvetor.library_base.common.dao;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 课程回放下载记录（greenDAO 实体，表 COURSE_DOWNLOAD_INFO）
 */
@Entity
public class CourseDownloadInfo implements Serializable {

    /**
     * Fixed at 1L so Java serialization does not derive a version from the class shape, and
     * compatible field changes still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key; a null id on insert lets SQLite assign the next row id, which greenDAO then
     * writes back into this field.
     */
    @Id
    private Long id;
    /**
     * Ids are stored as text, so ordering by them is lexical, e.g. "10" sorts before "9".
     */
    private String courseId;
    private String courseName;
    private String chapterId;
    private String chapterName;
    private String sectionId;
    private String sectionName;
    private String number;
    private String token;
    private String vodId;
    private String studentScheduleId;
    /**
     * Path of the downloaded file on this device; nothing here checks that the file exists.
     */
    private String localPath;
    /**
     * A plain int with no range enforced, so readers get back whatever scale the writer used.
     */
    private int progress;
    private int downloadStatus;
    private int vodType;

    /**
     * Parameter order must match the column order the generated DAO passes when reading a row;
     * reordering it without regenerating the DAO loads values into the wrong fields.
     */
    public CourseDownloadInfo(Long id, String courseId, String courseName, String chapterId, String chapterName, String sectionId, String sectionName, String number, String token, String vodId, String studentScheduleId, String localPath, int progress, int downloadStatus, int vodType) {
        this.id = id;
        this.courseId = courseId;
        this.courseName = courseName;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.number = number;
        this.token = token;
        this.vodId = vodId;
        this.studentScheduleId = studentScheduleId;
        this.localPath = localPath;
        this.progress = progress;
        this.downloadStatus = downloadStatus;
        this.vodType = vodType;
    }

    public CourseDownloadInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCourseId() {
        return this.courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return this.chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getSectionId() {
        return this.sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return this.sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVodId() {
        return this.vodId;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public String getStudentScheduleId() {
        return this.studentScheduleId;
    }

    public void setStudentScheduleId(String studentScheduleId) {
        this.studentScheduleId = studentScheduleId;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getVodType() {
        return this.vodType;
    }

    public void setVodType(int vodType) {
        this.vodType = vodType;
    }

}
