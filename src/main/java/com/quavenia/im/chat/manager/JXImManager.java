package com.quavenia.im.chat.manager;

import com.quavenia.im.callback.JXEventListner;
import com.quavenia.im.callback.JXMessageCallback;
import com.quavenia.im.callback.JXUserSelfQueueListener;
import com.quavenia.im.chat.common.config.Server;
import com.quavenia.im.chat.common.entity.JXCustomerConfig;
import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;

import java.util.List;

/**
 * Entry of the customer-service SDK: configuration, the visitor, messages and conversations.
 */
public class JXImManager {
    static final String ISSUE = "Customer service: the com.quavenia SDK on Smack, its server stand-in, and the chat (About → 联系客服)";
    private static final JXImManager instance = new JXImManager();

    public static JXImManager getInstance() {
        return instance;
    }

    public String getAppKey() {
        throw new UnsupportedOperationException(ISSUE);
    }

    public static class Config {
        private static final Config instance = new Config();
        private Server.Address serverAddress;
        private JXCustomerConfig customerConfig;
        private JXTraderConfig traderConfig;
        private boolean hkbn;

        public static Config getInstance() {
            return instance;
        }

        public Server.Address getServerAddress() {
            return serverAddress;
        }

        public void setServerAddress(Server.Address serverAddress) {
            this.serverAddress = serverAddress;
        }

        public JXCustomerConfig getCustomerConfig() {
            return customerConfig;
        }

        public void setCustomerConfig(JXCustomerConfig customerConfig) {
            this.customerConfig = customerConfig;
        }

        public void setTraderConfig(JXTraderConfig traderConfig) {
            this.traderConfig = traderConfig;
        }

        public boolean isHKBN() {
            return hkbn;
        }
    }

    public static class Message {
        private static final Message instance = new Message();

        public static Message getInstance() {
            return instance;
        }

        public void registerEventListener(JXEventListner listener) {
            throw new UnsupportedOperationException(ISSUE);
        }

        public void removeEventListener(JXEventListner listener) {
            throw new UnsupportedOperationException(ISSUE);
        }

        public void setMessageCallback(JXMessageCallback callback) {
            throw new UnsupportedOperationException(ISSUE);
        }
    }

    public static class McsUser {
        private static final McsUser instance = new McsUser();

        public static McsUser getInstance() {
            return instance;
        }

        public void initDbWithUsername(String username) {
            throw new UnsupportedOperationException(ISSUE);
        }

        public void addUserSelfQueueListeners(JXUserSelfQueueListener listener) {
            throw new UnsupportedOperationException(ISSUE);
        }

        public void removeUserSelfQueueListeners(JXUserSelfQueueListener listener) {
            throw new UnsupportedOperationException(ISSUE);
        }
    }

    public static class Conversation {
        private static final Conversation instance = new Conversation();

        public static Conversation getInstance() {
            return instance;
        }

        public void loadAllConversations() {
            throw new UnsupportedOperationException(ISSUE);
        }

        public List<JXConversation> getAllConversations() {
            throw new UnsupportedOperationException(ISSUE);
        }

        public JXConversation getConversation(String suborgId, JXMessage.ChatType chatType) {
            throw new UnsupportedOperationException(ISSUE);
        }
    }
}
