package com.quavenia.im.chat.common.config;

/**
 * Addresses of the customer-service servers.
 */
public class Server {
    public static class Address {
        public String protocol;
        public String ip;
        public int port;
    }

    /**
     * STUN/TURN servers of the video call
     */
    public static class McsICE {
        public String turn;
        public String stun;
        public String username;
        public String password;
    }
}
