/*
 * Describes one course as a tree. The course header comes first, then chapters, each holding
 * sections, each section holding one schedule that lists recorded videos. All classes are plain
 * getter/setter holders with no validation. Getters return the stored objects and lists
 * themselves, not copies, so edits made by a caller change this plan. Any list or nested object is
 * null until it is set.
 */
package com.obvetor.library_base.common.bean;

import java.util.List;

/**
 * 课程计划：课程、章、节，每节一个排课（直播或录播）。
 */
public class CoursePlan {
    private Course course;
    /**
     * Chapters keep their list order; nothing here sorts or deduplicates them.
     */
    private List<ChapterSections> chapterSections;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public List<ChapterSections> getChapterSections() {
        return chapterSections;
    }

    public void setChapterSections(List<ChapterSections> chapterSections) {
        this.chapterSections = chapterSections;
    }

    public static class Course {
        private String id;
        private String name;
        private String avatar;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

    /**
     * 一章及其下的节。
     */
    public static class ChapterSections {
        private String id;
        private String name;
        /**
         * Sections keep their list order; the list is null when the chapter was built without one.
         */
        private List<Section> sections;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Section> getSections() {
            return sections;
        }

        public void setSections(List<Section> sections) {
            this.sections = sections;
        }
    }

    /**
     * Leaf of the tree; its schedule's status decides whether the section is joined live or played
     * as a recording.
     */
    public static class Section {
        private String id;
        private String name;
        /**
         * A single Schedule per section, not a list; it is null if never set.
         */
        private Schedule schedule;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Schedule getSchedule() {
            return schedule;
        }

        public void setSchedule(Schedule schedule) {
            this.schedule = schedule;
        }
    }

    /**
     * 排课：status 0、2 进直播（roomNo/studentPwd，startTime 为 yyyy-MM-dd HH:mm:ss），1 看录播（recordedInfoList）。
     * downloadBtnStatus（0 未下载 1 下载中 2 已完成 3 已暂停）、progress、localPath、dbId 只在本地记录下载状态。
     */
    public static class Schedule {
        /**
         * An unset status defaults to 0, which the rule above treats as live, so a missing value
         * cannot be told apart from a real 0.
         */
        private int status;
        /**
         * Kept as text and never parsed in this class, so a malformed value is not caught here.
         */
        private String startTime;
        private String roomNo;
        private String studentPwd;
        private String studentScheduleId;
        /**
         * Read for status 1 under the rule above; the class does not check that it agrees with
         * status.
         */
        private List<RecordedInfo> recordedInfoList;
        /**
         * Defaults to 0, so a freshly built schedule starts as not downloaded.
         */
        private int downloadBtnStatus;
        /**
         * A plain int with no clamp; nothing here keeps it within 0 to 100.
         */
        private int progress;
        private String localPath;
        /**
         * Stays 0 until a local record id is assigned.
         */
        private long dbId;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getRoomNo() {
            return roomNo;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public String getStudentPwd() {
            return studentPwd;
        }

        public void setStudentPwd(String studentPwd) {
            this.studentPwd = studentPwd;
        }

        public String getStudentScheduleId() {
            return studentScheduleId;
        }

        public void setStudentScheduleId(String studentScheduleId) {
            this.studentScheduleId = studentScheduleId;
        }

        public List<RecordedInfo> getRecordedInfoList() {
            return recordedInfoList;
        }

        public void setRecordedInfoList(List<RecordedInfo> recordedInfoList) {
            this.recordedInfoList = recordedInfoList;
        }

        public int getDownloadBtnStatus() {
            return downloadBtnStatus;
        }

        public void setDownloadBtnStatus(int downloadBtnStatus) {
            this.downloadBtnStatus = downloadBtnStatus;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public long getDbId() {
            return dbId;
        }

        public void setDbId(long dbId) {
            this.dbId = dbId;
        }
    }

    /**
     * 录播：id 即 vodId；number、token 为点播编号和口令；roomId 不为空时是直播回放。
     */
    public static class RecordedInfo {
        private String id;
        private String number;
        private String token;
        /**
         * Stored exactly as given; this class does no emptiness test of its own.
         */
        private String roomId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }
    }
}
