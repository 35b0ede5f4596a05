package com.quavenia.im.kurento.listener;

/**
 * Call state: 1 rejected, 2 bye, 3 communication started, 4 terminated. Error 10: invite timeout.
 */
public interface JXCallListener {
    void onStateChanged(int statusCode);

    void onIncomingCall(String agentNickName);

    void onError(int reason);
}
