package com.quavenia.im.kurento.listener;

public interface JXIncommingCallListener {
    /**
     * @return the agent's nickname for the session of the incoming call
     */
    String inComingCall(String sessionId);
}
