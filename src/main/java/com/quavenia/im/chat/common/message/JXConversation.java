/*
 * Holds one conversation's display data and unread count, as loaded from the conversation table by
 * JXImManager.Conversation. Only the unread count can change after construction. setUnreadCount
 * changes just this object, while updateUnreadCount also writes the count through
 * Conversation.update, which needs the visitor's database to be open.
 */
package com.quavenia.im.chat.common.message;

import com.quavenia.im.chat.manager.JXImManager;

/**
 * A conversation with an organisation, and its unread count.
 */
public class JXConversation {
    private final String suborgId;
    private final JXMessage.ChatType chatType;
    private final String subject;
    private final String pid;
    private final String logoUrl;
    private int unreadCount;

    public JXConversation(String suborgId, JXMessage.ChatType chatType, String subject, String pid, String logoUrl, int unreadCount) {
        this.suborgId = suborgId;
        this.chatType = chatType;
        this.subject = subject;
        this.pid = pid;
        this.logoUrl = logoUrl;
        this.unreadCount = unreadCount;
    }

    public JXMessage.ChatType getChatType() {
        return chatType;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public String getSubject() {
        return subject;
    }

    public String getPid() {
        return pid;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Sets the unread count and keeps it in the visitor's store.
     */
    public void updateUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        // The row is matched by sub-organisation id; if no row matches, SQLite updates nothing and
        // only the in-memory count changes.
        JXImManager.Conversation.getInstance().update(this);
    }
}
