// Stand-in for the Gensee SDK: a question (and its answer, if any) in Q&A, written from the app's calls; not the vendor's code.
package com.gensee.entity;

public class QAMsg {
    private final String questId;
    private final String question;
    private final String questOwnerName;
    private final long questOwnerId;
    private final long questTimgstamp;
    /**
     * No stub code sets these answer fields, so they stay null and answerTimestamp stays 0; the
     * SDK fills them when a question is answered.
     */
    private String answerId;
    private String answer;
    private String answerOwner;
    private long answerTimestamp;

    public QAMsg(String questId, String question, String questOwnerName, long questOwnerId, long questTimgstamp) {
        this.questId = questId;
        this.question = question;
        this.questOwnerName = questOwnerName;
        this.questOwnerId = questOwnerId;
        this.questTimgstamp = questTimgstamp;
    }

    public String getQuestId() {
        return questId;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestOwnerName() {
        return questOwnerName;
    }

    public long getQuestOwnerId() {
        return questOwnerId;
    }

    public long getQuestTimgstamp() {
        return questTimgstamp;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerOwner() {
        return answerOwner;
    }

    public long getAnswerTimestamp() {
        return answerTimestamp;
    }
}
