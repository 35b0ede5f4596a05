package com.quavenia.im.util;

public class JIDUtil {
    private static final String ISSUE = "Customer service: the com.quavenia SDK on Smack, its server stand-in, and the chat (About → 联系客服)";

    /**
     * "node@domain/resource" → "node@domain"
     */
    public static String getBareJidFromFullJid(String fullJid) {
        int slash = fullJid.indexOf('/');
        return slash < 0 ? fullJid : fullJid.substring(0, slash);
    }

    public static String assembleJIDFromJidNode(String node) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public static String getUsernameFromPrefixName(String prefixName) {
        throw new UnsupportedOperationException(ISSUE);
    }
}
