/*
 * Holds one finished download as a flat record that is read and written only through plain getters
 * and setters. Course, chapter and section each come as a name and id pair, and the record also
 * keeps the local file path, the video id and type, a token, a number and a schedule id. It
 * carries state for the list row as well: progress, whether the checkbox shows, whether it is
 * ticked, and the download status. No setter checks its input, so null strings and any int value
 * are stored exactly as given.
 */
package com.obvetor.library_base.common.bean;

/**
 * 下载中对应下载完成
 */
public class DLFinishBean {
    private String courseName;
    private String courseId;
    private String chapterName;
    private String chapterId;
    private String sectionName;
    private String sectionId;
    private String localPath;
    private String vodId;
    /**
     * Plain int with no range defined here, so it reads 0 until setVodType is called.
     */
    private int vodType;
    private String token;
    private String number;
    /**
     * Boxed Long, so it stays null until set, unlike the int fields that default to 0; unboxing
     * getId() into a long before setId has run throws a NullPointerException.
     */
    private Long id;
    private String studentScheduleId;

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    /**
     * Reads a field declared near the bottom of the class, which Java allows because field order
     * does not matter for methods.
     */
    public int getCheckStatus() {
        return checkStatus;
    }

    public int getCheckVisiable() {
        return checkVisiable;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getNumber() {
        return number;
    }

    public int getProgress() {
        return progress;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getToken() {
        return token;
    }

    public String getVodId() {
        return vodId;
    }

    public int getVodType() {
        return vodType;
    }

    public Long getId() {
        return id;
    }

    public String getStudentScheduleId() {
        return studentScheduleId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setCheckVisiable(int checkVisiable) {
        this.checkVisiable = checkVisiable;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public void setVodType(int vodType) {
        this.vodType = vodType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStudentScheduleId(String studentScheduleId) {
        this.studentScheduleId = studentScheduleId;
    }

    /**
     * Starts at 0, and setProgress applies no bounds, so a value such as 150 or -1 is stored as
     * given.
     */
    private int progress;//进度

    /**
     * The checkbox and download state are kept as ints rather than booleans, and no values are
     * defined here, so what each number means is fixed by the code that reads it.
     */
    private int checkVisiable;//多选框是否显示
    private int checkStatus;//多选框状态,是否选中
    private int downloadStatus;//下载状态
}
