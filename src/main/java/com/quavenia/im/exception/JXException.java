/*
 * Checked exception that pairs an integer code with its message; toString shows both as
 * JXException(code): message.
 */
package com.quavenia.im.exception;

public class JXException extends Exception {
    private final int code;

    public JXException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "JXException(" + code + "): " + getMessage();
    }
}
