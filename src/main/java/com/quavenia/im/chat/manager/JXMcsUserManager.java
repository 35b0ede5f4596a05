package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.mcs.entity.McsCache;
import com.quavenia.im.util.JIDUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The visitor's chat rooms: session id to room JID, and what is cached per room.
 */
public class JXMcsUserManager {
    private static final JXMcsUserManager instance = new JXMcsUserManager();
    private final Map<String, McsCache> caches = new ConcurrentHashMap<>();
    private final Map<String, String> sessionIds = new ConcurrentHashMap<>();

    public static JXMcsUserManager getInstance() {
        return instance;
    }

    public String getJidFromSessionID(String sessionId) {
        return sessionId + "@mcs." + JIDUtil.DOMAIN;
    }

    public McsCache getCacheByRoomJID(String roomJid) {
        return caches.get(roomJid);
    }

    /**
     * The current session of the sub-organisation, or null before service was requested.
     */
    public String getSessionId(String suborgId) {
        return sessionIds.get(suborgId);
    }

    void putSession(String sessionId, McsCache cache) {
        caches.put(getJidFromSessionID(sessionId), cache);
        sessionIds.put(cache.suborgId, sessionId);
    }
}
