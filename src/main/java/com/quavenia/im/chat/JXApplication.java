package com.quavenia.im.chat;

import android.content.Context;

/**
 * The host application's context as the SDK keeps it.
 */
public class JXApplication {
    private static final JXApplication instance = new JXApplication();

    public static JXApplication getInstance() {
        return instance;
    }

    public Context getContext() {
        throw new UnsupportedOperationException("Customer service: the com.quavenia SDK on Smack, its server stand-in, and the chat (About → 联系客服)");
    }
}
