package com.quavenia.ui.listeners;

import com.quavenia.im.chat.common.message.JXMessage;

/**
 * Delivery of the messages the visitor sends.
 */
public interface JXDemoMessageListener {
    void onSuccess(JXMessage message);

    void onError(JXMessage message, int errorCode, String reason);

    void onTransfered(JXMessage message, long complete, long total);
}
