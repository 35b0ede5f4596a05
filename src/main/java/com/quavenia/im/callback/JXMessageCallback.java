/*
 * Reports a sent message's outcome: sendMessage calls onError with code 1 when it cannot send,
 * otherwise onSuccess after storing the message.
 */
package com.quavenia.im.callback;

import com.quavenia.im.chat.common.message.JXMessage;

/**
 * Delivery of a sent message.
 */
public interface JXMessageCallback {
    void onSuccess(JXMessage message);

    void onError(JXMessage message, int errorCode, String reason);

    void onTransfered(JXMessage message, long complete, long total);
}
