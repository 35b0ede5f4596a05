package com.quavenia.im.chat.common.message;

/**
 * A conversation with an organisation, and its unread count.
 */
public class JXConversation {
    private final String suborgId;
    private final JXMessage.ChatType chatType;
    private String subject;
    private String pid;
    private String logoUrl;
    private int unreadCount;

    public JXConversation(String suborgId, JXMessage.ChatType chatType) {
        this.suborgId = suborgId;
        this.chatType = chatType;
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

    public void updateUnreadCount(int unreadCount) {
        throw new UnsupportedOperationException("Customer service: the com.quavenia SDK on Smack, its server stand-in, and the chat (About → 联系客服)");
    }
}
