/*
 * Keys of a message's attribute map, each giving the string returned by value().
 */
package com.quavenia.im.chat.common.message;

/**
 * Keys of a message's attributes.
 */
public enum JXMessageAttribute {
    TYPE("type");

    private final String value;

    JXMessageAttribute(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
