package com.quavenia.ui;

import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.manager.JXImManager;

/**
 * The visitor account as the host app configured it.
 */
public class JXAccountHelper {
    /**
     * @return the configured customer id, or null when none is set
     */
    public static String getCustomerConfigCid() {
        JXCustomerConfig config = JXImManager.Config.getInstance().getCustomerConfig();
        return config == null ? null : config.getCid();
    }
}
