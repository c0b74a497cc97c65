/*
 * Holds one question and its answer: an id, the text and the asker's or answerer's name for each
 * side, two long timestamps, an owner id, and a flag for whether the exchange is collapsed.
 * Accessors only read and write fields. toString prints all ten fields for logging.
 */
package com.obvetor.library_base.common.bean;

public class QaInfo {
    private String questionId;
    private String question;
    private String questionOwner;//问题提问者用户名
    private String answerId;
    private String answer;
    private String answerOwner;//回答者用户名
    /**
     * Both times are raw longs with no unit fixed here, and they read 0 when never set, so 0
     * cannot be told apart from an unset time.
     */
    private long questionTime;//提问时间
    private long answerTime;//回答时间
    private long qaOwnerId;
    /**
     * Defaults to false, so a new entry starts not collapsed until setCancel(true) is called.
     */
    private boolean isCancel;//是否收起答疑

    public String getAnswer() {
        return answer;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswerOwner() {
        return answerOwner;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public long getQaOwnerId() {
        return qaOwnerId;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionOwner() {
        return questionOwner;
    }

    public long getQuestionTime() {
        return questionTime;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setAnswerOwner(String answerOwner) {
        this.answerOwner = answerOwner;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    /**
     * Named without the "is" prefix, so bean-style tools see this flag as a property called cancel
     * rather than isCancel.
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public void setQaOwnerId(long qaOwnerId) {
        this.qaOwnerId = qaOwnerId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionOwner(String questionOwner) {
        this.questionOwner = questionOwner;
    }

    public void setQuestionTime(long questionTime) {
        this.questionTime = questionTime;
    }

    @Override
    public String toString() {
        // String fields are concatenated inside quotes, so an unset answer prints as answer='null'
        // and looks the same as the literal text "null".
        return "QaInfo{" +
                "questionId='" + questionId + '\'' +
                ", question='" + question + '\'' +
                ", questionOwner='" + questionOwner + '\'' +
                ", answerId='" + answerId + '\'' +
                ", answer='" + answer + '\'' +
                ", answerOwner='" + answerOwner + '\'' +
                ", questionTime=" + questionTime +
                ", answerTime=" + answerTime +
                ", qaOwnerId=" + qaOwnerId +
                ", isCancel=" + isCancel +
                '}';
    }
}
