/*
 * Receives each SDK event and its data from JXImManager.Message.notifyEvent.
 */
package com.quavenia.im.callback;

import com.quavenia.im.chat.manager.JXEventNotifier;

public interface JXEventListner {
    void onEvent(JXEventNotifier eventNotifier);
}
