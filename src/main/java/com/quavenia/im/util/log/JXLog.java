/*
 * Writes debug, info and error lines to the Android log, all under one shared tag.
 */
package com.quavenia.im.util.log;

import android.util.Log;

/**
 * SDK log under the tag "JXIM"
 */
public class JXLog {
    private static final String TAG = "JXIM";

    public enum Module {
        mcs
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    /**
     * Adds the module and tag.method in brackets, so d(Module.mcs, "Call", "start", "ok") logs
     * "[mcs][Call.start] ok".
     */
    public static void d(Module module, String tag, String method, String msg) {
        Log.d(TAG, "[" + module + "][" + tag + "." + method + "] " + msg);
    }
}
