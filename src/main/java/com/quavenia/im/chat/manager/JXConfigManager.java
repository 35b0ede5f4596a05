package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.config.Server;

/**
 * Settings the SDK gets from the server: the app key and the ICE servers of calls.
 */
public class JXConfigManager {
    private static final JXConfigManager instance = new JXConfigManager();
    private final Server.McsICE mcsICE = new Server.McsICE();

    public static JXConfigManager getInstance() {
        return instance;
    }

    public String getAppKey() {
        return JXImManager.getInstance().getAppKey();
    }

    /**
     * STUN/TURN of calls; the fields stay empty while the server names none, and calls then use
     * host candidates only.
     */
    public Server.McsICE getMcsICE() {
        return mcsICE;
    }
}
