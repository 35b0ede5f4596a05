package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.mcs.entity.McsCache;

/**
 * The visitor's chat rooms: session id to room JID, and what is cached per room.
 */
public class JXMcsUserManager {
    private static final JXMcsUserManager instance = new JXMcsUserManager();

    public static JXMcsUserManager getInstance() {
        return instance;
    }

    public String getJidFromSessionID(String sessionId) {
        throw new UnsupportedOperationException(JXImManager.ISSUE);
    }

    public McsCache getCacheByRoomJID(String roomJid) {
        throw new UnsupportedOperationException(JXImManager.ISSUE);
    }
}
