package com.quavenia.im.chat.mcs.entity;

import com.quavenia.im.chat.common.entity.JXCommonQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * What is cached for a chat room: its sub-organisation, the serving agent's JID node and
 * nickname, and the common questions.
 */
public class McsCache {
    public String suborgId;
    public String agentJidnode;
    public String agentNickName;
    public List<JXCommonQuestion> commonQuestions = new ArrayList<>();
}
