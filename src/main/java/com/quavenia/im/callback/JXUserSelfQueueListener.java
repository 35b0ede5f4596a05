package com.quavenia.im.callback;

/**
 * The visitor's place in the service queue.
 */
public interface JXUserSelfQueueListener {
    void onUserSelfQueueUpdate(String queueID, int currentPosition, String queueMsg);

    void onUserSelfStatus(String queueID, int status, String info);

    void onEnded(String queueId, int queueType);
}
