package com.quavenia.im.util;

public class JIDUtil {
    /** The XMPP service name of the customer-service server */
    public static final String DOMAIN = "mcs.quavenia";

    /**
     * "node@domain/resource" → "node@domain"
     */
    public static String getBareJidFromFullJid(String fullJid) {
        int slash = fullJid.indexOf('/');
        return slash < 0 ? fullJid : fullJid.substring(0, slash);
    }

    /**
     * An agent's node → its JID on the service
     */
    public static String assembleJIDFromJidNode(String node) {
        return node + "@" + DOMAIN;
    }

    /**
     * "appKey#username" (the account name on the server) → "username"
     */
    public static String getUsernameFromPrefixName(String prefixName) {
        return prefixName.substring(prefixName.indexOf('#') + 1);
    }
}
