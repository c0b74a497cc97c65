/*
 * Holds a section id string and an int question type that defaults to 0 when unset; neither is
 * validated.
 */
package com.obvetor.library_base.common.bean;

/**
 * 传给作业、评价页面的小节信息。
 */
public class SectionInfo {
    private String sectionId;
    private int questionType;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
}
