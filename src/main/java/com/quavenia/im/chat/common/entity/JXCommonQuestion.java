/*
 * Immutable question-and-answer entry with all three values fixed at construction;
 * requestCustomerService builds one from each question element of the service reply and keeps it
 * in the session's cache.
 */
package com.quavenia.im.chat.common.entity;

/**
 * A common question with its answer.
 */
public class JXCommonQuestion {
    private final String id;
    private final String question;
    private final String answer;

    public JXCommonQuestion(String id, String question, String answer) {
        this.id = id;
        this.question = question;
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
