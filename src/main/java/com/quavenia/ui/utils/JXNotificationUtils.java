/*
 * Posts the module's notifications and vibrates the device. Each public show method picks a fixed
 * id, a title, a text and an Intent and hands them to notify, which wraps the Intent in a
 * PendingIntent and posts the notification. Chat notifications open JXInitActivity and the call
 * notification opens JXCallActivity. notify also stores the NotificationManager in a static field
 * that cancelNotify reads, so a cancel only has an effect after something has been posted in this
 * process.
 */
package com.quavenia.ui.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.ui.R;
import com.quavenia.ui.view.JXCallActivity;
import com.quavenia.ui.view.JXInitActivity;

/**
 * Notifications and vibration of the customer-service module.
 */
public class JXNotificationUtils {
    private static final String CHANNEL_ID = "jx_message";
    /**
     * Each kind of notification has its own id, so a new one of the same kind replaces the one
     * still showing; a second incoming message, for example, overwrites the first rather than
     * stacking under it.
     */
    public static final int MESSAGE_NOTIFY_ID = 10800;
    public static final int PUSH_NOTIFY_ID = 10802;
    public static final int RECALL_NOTIFY_ID = 10803;
    public static final int INCOMING_CALL_NOTIFY_ID = 10801;
    private static NotificationManager notificationManager;

    public static void cancelNotify(int id) {
        // The field stays null until notify has run once, so a cancel before any notification does
        // nothing.
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A fixed 200 ms buzz; when the vibrator service comes back null, nothing happens.
            vibrator.vibrate(200);
        }
    }

    public static void showIncomingMessageNotify(Context context, JXMessage message) {
        // The sender is the title when it is known, otherwise a fixed label is used; tapping
        // reopens the chat for the message's suborganisation.
        notify(context, MESSAGE_NOTIFY_ID, message.getFrom() == null ? "客服消息" : message.getFrom(), content(message), chat(context, message.getSuborgId()));
    }

    public static void showMessagePushNotify(Context context, JXMessage message) {
        notify(context, PUSH_NOTIFY_ID, "客服留言", content(message), chat(context, message.getSuborgId()));
    }

    public static void notifyRecallIncoming(Context context, String queueId) {
        // Passes a null suborganisation, so the opened JXInitActivity falls back to the trader
        // config's organisation.
        notify(context, RECALL_NOTIFY_ID, "客服", "客服正在呼叫您，请回到会话", chat(context, null));
    }

    /**
     * The agent's call while the chat page is not showing; it opens the call page.
     */
    public static void showIncomingCallNotify(Context context, String agentNickName) {
        // The agent's nickname is the title, fills the string resource's placeholder and is passed
        // to the call page as its extra.
        notify(context, INCOMING_CALL_NOTIFY_ID, agentNickName, context.getString(R.string.jx_agent_call_invite, agentNickName),
                new Intent(context, JXCallActivity.class).putExtra(JXCallActivity.EXTRA_INCOMMING_AGENT, agentNickName)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static Intent chat(Context context, String suborgId) {
        return new Intent(context, JXInitActivity.class).putExtra(JXInitActivity.EXTRA_SUBORG_ID_KEY, suborgId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static String content(JXMessage message) {
        // Only text messages show their content; every other message type gets one fixed line.
        return message instanceof TextMessage ? ((TextMessage) message).getContent() : "您有一条新消息";
    }

    /**
     * Posts a notification that starts the intent.
     */
    private static void notify(Context context, int id, String title, String text, Intent intent) {
        // The manager is stored in the static field here, which is what lets cancelNotify reach it
        // later.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist from Android O on; creating a channel whose id already
            // exists changes nothing, so repeating this on every post keeps the first one.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "客服消息", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.sym_action_chat).setContentTitle(title).setContentText(text).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notificationManager.notify(id, builder.build());
    }
}
