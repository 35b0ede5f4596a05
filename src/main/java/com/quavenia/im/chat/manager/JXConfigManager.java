package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.config.Server;

/**
 * Settings the SDK gets from the server: the app key and the ICE servers of calls.
 */
public class JXConfigManager {
    private static final JXConfigManager instance = new JXConfigManager();

    public static JXConfigManager getInstance() {
        return instance;
    }

    public String getAppKey() {
        return JXImManager.getInstance().getAppKey();
    }

    public Server.McsICE getMcsICE() {
        throw new UnsupportedOperationException(JXImManager.ISSUE);
    }
}
