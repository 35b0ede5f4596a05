package com.quavenia.lib.call;

import org.webrtc.PeerConnection;

import java.util.List;

/**
 * Signalling of a call: the ICE servers and whether this side starts the call.
 */
public interface AppRTCClient {
    class SignalingParameters {
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean initiator;

        public SignalingParameters(List<PeerConnection.IceServer> iceServers, boolean initiator) {
            this.iceServers = iceServers;
            this.initiator = initiator;
        }
    }
}
