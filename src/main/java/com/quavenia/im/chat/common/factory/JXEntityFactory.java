/*
 * Process-wide singleton holding exactly one Session, created together with the factory.
 * McsUser.login sets the session's XMPP username to the full account name only after a successful
 * login and after the visitor's store is opened, so until then the username is null.
 */
package com.quavenia.im.chat.common.factory;

/**
 * Holds the SDK's session objects.
 */
public class JXEntityFactory {
    private static final JXEntityFactory instance = new JXEntityFactory();

    public static JXEntityFactory getInstance() {
        return instance;
    }

    private final Session session = new Session();

    public Session getSession() {
        return session;
    }

    /**
     * The logged-in XMPP session
     */
    public static class Session {
        private String currentXmppUsername;

        public String getCurrentXmppUsername() {
            return currentXmppUsername;
        }

        public void setCurrentXmppUsername(String currentXmppUsername) {
            this.currentXmppUsername = currentXmppUsername;
        }
    }
}
