package com.quavenia.im.chat.common.factory;

/**
 * Holds the SDK's session objects.
 */
public class JXEntityFactory {
    private static final JXEntityFactory instance = new JXEntityFactory();

    public static JXEntityFactory getInstance() {
        return instance;
    }

    public Session getSession() {
        throw new UnsupportedOperationException("Customer service: the com.quavenia SDK on Smack, its server stand-in, and the chat (About → 联系客服)");
    }

    /**
     * The logged-in XMPP session
     */
    public static class Session {
        private String currentXmppUsername;

        public String getCurrentXmppUsername() {
            return currentXmppUsername;
        }
    }
}
