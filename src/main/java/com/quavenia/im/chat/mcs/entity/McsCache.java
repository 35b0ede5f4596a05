package com.quavenia.im.chat.mcs.entity;

/**
 * What is cached for a chat room: the serving agent's JID node and nickname.
 */
public class McsCache {
    public String agentJidnode;
    public String agentNickName;
}
