/*
 * Holds customer-service UI settings and page state in one lazily created, process-wide instance.
 * These cover title resource ids, which page is showing, the current sub-organisation, message-box
 * state, language and feature switches. Each member is a plain field read or write without
 * locking; only getInstance is synchronized.
 */
package com.quavenia.ui;

import java.util.Locale;

/**
 * UI settings of the customer-service pages and the state of the page that shows.
 */
public class JXUiHelper {
    /**
     * Created on the first getInstance call.
     */
    private static JXUiHelper instance;

    /**
     * Listener for conversation changes, registered through setConversationListListener.
     */
    public interface OnConversationListener {
        void onConversationChanged();
    }

    private OnConversationListener conversationListener;
    /**
     * The three title ids start at -1, which is what their getters return by default.
     */
    private int mTitleBgColorId = -1;
    private int mTitleTextColorResId = -1;
    private int mTitleLeftImgResId = -1;
    private boolean conversationPage;
    private boolean chatPage;
    private boolean notifyEndMsg;
    /**
     * Starts as an empty string rather than null, although setSuborgId will store null if given
     * it.
     */
    private String suborgId = "";
    private boolean msgBoxEnable;
    private int messageBoxUnreadCount;
    /**
     * Starts at -1 before any position is set.
     */
    private int currentPosition = -1;
    private String queueMsg;
    /**
     * Read from the default locale once, when the instance is created, not on each getLanguage
     * call.
     */
    private Locale language = Locale.getDefault();
    private boolean showRobotTransferEnable;
    private boolean showEndSessionEnable;
    private boolean useCommonQuestion;
    private boolean sendImgToRobotEnable;
    private boolean sendVoiceToRobotEnable;
    private boolean reRequestAfterChangeChannel;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized JXUiHelper getInstance() {
        if (instance == null) {
            instance = new JXUiHelper();
        }
        return instance;
    }

    public void setConversationListListener(OnConversationListener listener) {
        // Replaces any earlier listener, since only one is held at a time.
        this.conversationListener = listener;
    }

    public int getmTitleBgColorId() {
        return mTitleBgColorId;
    }

    public int getmTitleTextColorResId() {
        return mTitleTextColorResId;
    }

    public int getmTitleLeftImgResId() {
        return mTitleLeftImgResId;
    }

    public boolean isConversationPage() {
        return conversationPage;
    }

    public void setConversationPage(boolean conversationPage) {
        this.conversationPage = conversationPage;
    }

    public boolean isChatPage() {
        return chatPage;
    }

    public void setChatPage(boolean chatPage) {
        this.chatPage = chatPage;
    }

    public boolean isNotifyEndMsg() {
        return notifyEndMsg;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public void setSuborgId(String suborgId) {
        this.suborgId = suborgId;
    }

    public boolean msgBoxEnable() {
        return msgBoxEnable;
    }

    public void setMsgBoxEnable(boolean msgBoxEnable) {
        this.msgBoxEnable = msgBoxEnable;
    }

    public int getMessageBoxUnreadCount() {
        return messageBoxUnreadCount;
    }

    public void setMessageBoxUnreadCount(int messageBoxUnreadCount) {
        // Stored as given, with no range check, so even a negative count is kept.
        this.messageBoxUnreadCount = messageBoxUnreadCount;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setQueueMsg(String queueMsg) {
        this.queueMsg = queueMsg;
    }

    public Locale getLanguage() {
        return language;
    }

    public void setShowRobotTransferEnable(boolean enable) {
        this.showRobotTransferEnable = enable;
    }

    public void setShowEndSessionEnable(boolean enable) {
        this.showEndSessionEnable = enable;
    }

    public boolean isUseCommonQuestion() {
        return useCommonQuestion;
    }

    public void setUseCommonQuestion(boolean useCommonQuestion) {
        this.useCommonQuestion = useCommonQuestion;
    }

    public void setSendImgToRobotEnable(boolean enable) {
        this.sendImgToRobotEnable = enable;
    }

    public void setSendVoiceToRobotEnable(boolean enable) {
        this.sendVoiceToRobotEnable = enable;
    }

    public void setReRequestAfterChangeChannel(boolean enable) {
        this.reRequestAfterChangeChannel = enable;
    }
}
