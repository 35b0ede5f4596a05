package com.quavenia.im.chat.common.message;

import java.util.HashMap;
import java.util.Map;

/**
 * A message of a conversation, with its attributes (the message type among them).
 */
public class JXMessage {
    public enum Type {
        TEXT,
        EVALUATION
    }

    public enum ChatType {
        CUSTOMER_SERVICE
    }

    private final Type type;
    private final String suborgId;
    private final Map<String, Object> attributes = new HashMap<>();
    /** the agent's nickname, or null for the visitor's own message */
    private String from;

    public JXMessage(Type type, String suborgId) {
        this.type = type;
        this.suborgId = suborgId;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Type getType() {
        return type;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
