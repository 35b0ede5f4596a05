package com.quavenia.ui.utils;

import android.content.Context;

import com.quavenia.im.chat.common.message.JXMessage;

/**
 * Notifications and vibration of the customer-service module.
 */
public class JXNotificationUtils {
    private static final String ISSUE = "Customer service: the com.quavenia SDK on Smack, its server stand-in, and the chat (About → 联系客服)";

    public static void cancelNotify(int id) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public static void vibrate(Context context) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public static void showIncomingMessageNotify(Context context, JXMessage message) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public static void showMessagePushNotify(Context context, JXMessage message) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public static void notifyRecallIncoming(Context context, String queueId) {
        throw new UnsupportedOperationException(ISSUE);
    }
}
