package com.quavenia.im.chat;

import android.content.Context;

/**
 * The host application's context as the SDK keeps it.
 */
public class JXApplication {
    private static final JXApplication instance = new JXApplication();
    private Context context;

    public static JXApplication getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
