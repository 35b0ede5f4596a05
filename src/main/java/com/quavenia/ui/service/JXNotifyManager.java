/*
 * Keeps one shared instance that turns IM message, queue and call events into notifications,
 * vibrations and UI-state updates. setApplicationContext must run before events arrive. It stores
 * a locale-wrapped context and, on the first call, registers four listener objects with the IM and
 * call managers; removeListener undoes that. The message-event listener decides per message
 * between silently lowering the unread count, vibrating and posting a notification, using page
 * flags read from JXUiHelper. Send results from the IM layer are fanned out to the registered
 * JXDemoMessageListener list.
 */
package com.quavenia.ui.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.callback.JXMessageCallback;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.common.message.JXMessageAttribute;
import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.manager.JXEventNotifier;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.im.kurento.JXVisitorCallManager;
import com.quavenia.im.kurento.listener.JXCallListener;
import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.R;
import com.quavenia.ui.listeners.JXDemoMessageListener;
import com.quavenia.ui.utils.JXContextWrapper;
import com.quavenia.ui.utils.JXNotificationUtils;
import com.quavenia.ui.view.JXCallActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 集中所有需要消息通知的listener。
 */
public class JXNotifyManager {
    /**
     * Lazily created shared instance; see getInstance.
     */
    private static JXNotifyManager jxNotifyManager;
    /**
     * Locale-wrapped context used for strings, notifications and starting activities. It is null
     * until setApplicationContext, which is also the only path that registers the listeners, so
     * callbacks see it set.
     */
    private Context applicationContext;
    /**
     * True while the four listeners are registered; it stops repeated setApplicationContext calls
     * from registering them twice.
     */
    private boolean listenerAdded = false;
    /**
     * Receivers of send results relayed by messageCallback, notified in the order they were added.
     */
    private List<JXDemoMessageListener> sendMessageListeners = new ArrayList<>();

    /**
     * Fixed notification id. removeListener and the call listener both cancel the incoming-call
     * notification through this same id.
     */
    private int incommingCallNotifyId = JXNotificationUtils.INCOMING_CALL_NOTIFY_ID;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner one stops two threads that both saw null from each creating one.
     */
    public static JXNotifyManager getInstance() {
        if (jxNotifyManager == null) {
            // Locks on JXUiHelper's class object, so this shares a monitor with any code
            // synchronizing on that class.
            synchronized (JXUiHelper.class) {
                if (jxNotifyManager == null) {
                    jxNotifyManager = new JXNotifyManager();
                }
            }
        }

        return jxNotifyManager;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * The locale is read from JXUiHelper at call time, so a language change reaches this context
     * only when this method runs again. Each call rewraps the passed context, but listeners are
     * registered just once.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;

        Locale locale = JXUiHelper.getInstance().getLanguage();
        this.applicationContext = JXContextWrapper.wrap(this.applicationContext,locale);

        // 仅在初始化的时候添加一次
        if (!listenerAdded) {
            addListener();
        }
    }

    /**
     * Registers the event listener, queue listener, send callback and call listener; it is only
     * called from setApplicationContext while listenerAdded is false.
     */
    private void addListener() {
        JXLog.d("[JXNotifyManager.addListener] add it.");
        JXImManager.Message.getInstance().registerEventListener(messageEventListener);
        JXImManager.McsUser.getInstance().addUserSelfQueueListeners(jxUserSelfQueueListener);
        JXImManager.Message.getInstance().setMessageCallback(messageCallback);
        JXVisitorCallManager.getInstance().addCallListener(callListener);

        listenerAdded = true;
    }

    /**
     * Unregisters everything addListener registered and clears the flag, so a later
     * setApplicationContext registers the listeners again.
     */
    public void removeListener(){
        JXNotificationUtils.cancelNotify(incommingCallNotifyId);
        JXImManager.Message.getInstance().removeEventListener(messageEventListener);
        JXImManager.McsUser.getInstance().removeUserSelfQueueListeners(jxUserSelfQueueListener);
        JXImManager.Message.getInstance().setMessageCallback(null);
        JXVisitorCallManager.getInstance().removeCallListener(callListener);

        listenerAdded = false;
    }
    /**
     * Some common message listener for chatroom and conversation page,
     *  which is out of conversation listener's scope.
     */
    JXEventListner messageEventListener = new JXEventListner() {
        @Override
        public void onEvent(JXEventNotifier eventNotifier) {
            JXLog.d("[JXNotifyManager.messageEventListener] , eventNotifier:" + eventNotifier.getEvent());
            // The event data is cast to JXMessage before the switch, so every event reaching here
            // is expected to carry a JXMessage; MESSAGE_PUSH uses it too.
            JXMessage message = (JXMessage) eventNotifier.getData();

            switch (eventNotifier.getEvent()) {
                case MESSAGE_NEW:
                case MESSAGE_OFFLINE:
                case MESSAGE_REVOKE: {
                    JXLog.d("[JXNotifyManager.messageEventListener], has new message incoming.");

                    // Null when the TYPE attribute is absent; this value selects the special cases
                    // below.
                    String type = (String) message.getAttributes().get(JXMessageAttribute.TYPE.value());
                    // 结束类消息单独处理
                    if (!JXUiHelper.getInstance().isNotifyEndMsg() && (!TextUtils.isEmpty(type) && (type.equals("K") || type
                            .equals("E") || type.equals("ACFA") || type.equals("ACFV")
                            || message.getType() == JXMessage.Type.EVALUATION))) {

                        // Reached when end-message notifying is off and the type is K, E, ACFA or
                        // ACFV, or the message is an EVALUATION with a non-empty type, since the
                        // emptiness test wraps the whole alternative. These get no notification,
                        // only a vibration on the chat page for non-revoke events.
                        if (JXUiHelper.getInstance().isChatPage() && eventNotifier.getEvent() != JXEventNotifier.Event.MESSAGE_REVOKE) {
                            JXNotificationUtils.vibrate(getApplicationContext());
                        }

                        // end message 当做操作消息来处理,去除未读数
                        JXConversation conversation = JXImManager.Conversation.getInstance().getConversation
                                (message.getSuborgId(), JXMessage.ChatType.CUSTOMER_SERVICE);

                        // Treated as an operation message: the customer-service conversation for
                        // its suborg loses one unread (3 becomes 2), and the new value goes
                        // through updateUnreadCount. With no conversation, nothing changes.
                        if (conversation != null) {
                            conversation.setUnreadCount(conversation.getUnreadCount() - 1);
                            conversation.updateUnreadCount(conversation.getUnreadCount());
                        }

                        return;
                    }

                    // Type S never produces a notification; it only vibrates while the chat page
                    // is shown, revoke events included.
                    if (type != null && type.equals("S")) {
                        if (JXUiHelper.getInstance().isChatPage()) {
                            JXNotificationUtils.vibrate(getApplicationContext());
                        }
                        return;
                    }

                    // not in chat page for suborg, or not in conversation page, show in page notice.
                    if ((!JXUiHelper.getInstance().isChatPage() ||
                            (!TextUtils.isEmpty(message.getSuborgId()) &&
                                    !JXUiHelper.getInstance().getSuborgId().equals(message.getSuborgId()))) &&
                            !JXUiHelper.getInstance().isConversationPage()) {

                        // 自动结束会话做进一步的友好化处理。
                        if (message instanceof TextMessage && JXImManager.Config.getInstance().isHKBN()) {

                            // Under the HKBN config flag, an ACFV or ACFA text message gets a
                            // localized auto-end string as its content before notifying; the
                            // replacement is made on the message object itself.
                            Object attrType = message.getAttributes().get(JXMessageAttribute.TYPE
                                    .value());
                            if (attrType != null && "ACFV".equals(attrType)) {
                                ((TextMessage) message).setContent(getApplicationContext().getString(R.string.jx_auto_end_message));
                            }

                            if(attrType != null && "ACFA".equals(attrType)){
                                ((TextMessage) message).setContent(getApplicationContext().getString(R.string.jx_auto_end_message_by_agent));
                            }
                        }

                        // Posted when the chat page is not shown, or shows a different suborg than
                        // a message with a non-empty suborg, but never while the conversation page
                        // is shown. With the chat page open for suborg A, a message from B is
                        // notified.
                        JXNotificationUtils.showIncomingMessageNotify(getApplicationContext(), message);
                    }


                    // 在消息列表页或聊天页收到非撤回消息时震动提示
                    if( (JXUiHelper.getInstance().isConversationPage() || JXUiHelper.getInstance().isChatPage())
                            && eventNotifier.getEvent() != JXEventNotifier.Event.MESSAGE_REVOKE){
                        // Runs after the notification decision, so on the chat page a message for
                        // another suborg both notifies and vibrates.
                        JXNotificationUtils.vibrate(getApplicationContext());
                    }

                }
                break;
                case MESSAGE_PUSH:
                    // Push messages count only when the message box is enabled: the stored unread
                    // count rises by one (4 to 5) and a push notification is shown; otherwise the
                    // push is ignored.
                    if (JXUiHelper.getInstance().msgBoxEnable()) {
                        int count = JXUiHelper.getInstance().getMessageBoxUnreadCount();
                        JXUiHelper.getInstance().setMessageBoxUnreadCount(count + 1);
                        JXNotificationUtils.showMessagePushNotify(getApplicationContext(), message);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    JXUserSelfQueueListener jxUserSelfQueueListener = new JXUserSelfQueueListener() {
        @Override
        public void onUserSelfQueueUpdate(String queueID, final int currentPosition, String queueMsg) {
            // Stores the latest queue position and queue text in JXUiHelper; nothing else happens
            // here.
            JXUiHelper.getInstance().setCurrentPosition(currentPosition);
            JXUiHelper.getInstance().setQueueMsg(queueMsg);
        }

        @Override
        public void onUserSelfStatus(String queueID, int status, String info) {
            // 非排队相关状态时重置排队位置
            if (status != 2 && status != 1) {
                // Any status other than 1 or 2 resets the stored position to -1, the same value
                // onEnded writes.
                JXUiHelper.getInstance().setCurrentPosition(-1);
            }

            // Status 5 posts a recall notification for the queue, but only while the chat page is
            // not shown.
            if (status == 5 && !JXUiHelper.getInstance().isChatPage()) {
                JXNotificationUtils.notifyRecallIncoming(getApplicationContext(), queueID);
            }
        }

        @Override
        public void onEnded(String queueId, int queueType) {
            JXUiHelper.getInstance().setCurrentPosition(-1);
        }
    };

    JXMessageCallback messageCallback = new JXMessageCallback() {
        @Override
        public void onSuccess(JXMessage jxMessage) {
            // Relays each send result to every registered listener in list order; with none
            // registered, the result goes nowhere.
            for (JXDemoMessageListener sendMessageListener : sendMessageListeners) {
                sendMessageListener.onSuccess(jxMessage);
            }
        }

        @Override
        public void onError(JXMessage jxMessage, int errCode, String reason) {
            for (JXDemoMessageListener sendMessageListener : sendMessageListeners) {
                sendMessageListener.onError(jxMessage, errCode, reason);
            }

        }

        @Override
        public void onTransfered(JXMessage jxMessage, long complete, long total) {
            for (JXDemoMessageListener sendMessageListener : sendMessageListeners) {
                sendMessageListener.onTransfered(jxMessage, complete, total);
            }
        }
    };
    JXCallListener callListener = new JXCallListener() {
        @Override
        public void onStateChanged(int statusCode) {
            // Status code 2 removes the incoming-call notification posted by onIncomingCall, using
            // the shared fixed id.
            if (statusCode == 2){
                JXNotificationUtils.cancelNotify(incommingCallNotifyId);
            }
        }

        @Override
        public void onError(int reason) {

        }

        @Override
        public void onIncomingCall(String agentNickName) {
            // 不在聊天页时直接打开通话界面
            if (!JXUiHelper.getInstance().isChatPage()) {
                // On the chat page nothing happens here. Elsewhere a notification is posted and
                // JXCallActivity is started with the agent nickname; FLAG_ACTIVITY_NEW_TASK lets
                // the start succeed from a non-Activity context.
                JXNotificationUtils.showIncomingCallNotify(getApplicationContext(), agentNickName);
                getApplicationContext().startActivity(new Intent(getApplicationContext(), JXCallActivity.class)
                        .putExtra(JXCallActivity.EXTRA_INCOMMING_AGENT, agentNickName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

    };

    public void addMessageListener(JXDemoMessageListener messageListener) {
        // Ignores null and any listener already present by equals, so each one is notified at most
        // once per result.
        if (messageListener != null && !sendMessageListeners.contains(messageListener)) {
            sendMessageListeners.add(messageListener);
        }
    }

    public void removeMessageListener(JXDemoMessageListener messageListener) {
        // Null is ignored, and removing a listener that is not in the list leaves it unchanged.
        if (messageListener != null) {
            sendMessageListeners.remove(messageListener);
        }
    }
}
