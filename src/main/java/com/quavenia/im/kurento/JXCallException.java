package com.quavenia.im.kurento;

/**
 * A call that cannot start: 0 no session or agent, 2 busy.
 */
public class JXCallException extends Exception {
    private final int code;

    public JXCallException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "JXCallException(" + code + "): " + getMessage();
    }
}
