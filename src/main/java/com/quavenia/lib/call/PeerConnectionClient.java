package com.quavenia.lib.call;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

/**
 * One WebRTC peer connection of a call: local offer, remote answer and ICE candidates, media switches.
 */
public class PeerConnectionClient {
    private static final String ISSUE = "Customer service: video calls with the agent (JXCallActivity, the kurento package, com.quavenia.lib.call)";

    public static class DataChannelParameters {
    }

    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean aecDump;
        public final boolean saveInputAudioToFile;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean disableWebRtcAGCAndHPF;
        public final boolean enableRtcEventLog;
        public final DataChannelParameters dataChannelParameters;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                        int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                                        boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, int audioStartBitrate,
                                        String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean saveInputAudioToFile,
                                        boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF, boolean enableRtcEventLog,
                                        DataChannelParameters dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.aecDump = aecDump;
            this.saveInputAudioToFile = saveInputAudioToFile;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.enableRtcEventLog = enableRtcEventLog;
            this.dataChannelParameters = dataChannelParameters;
        }
    }

    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onConnected();

        void onDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    public PeerConnectionClient(Context appContext, EglBase eglBase, PeerConnectionParameters peerConnectionParameters,
                                PeerConnectionEvents events) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void createPeerConnection(VideoSink localRender, VideoSink remoteSink, VideoCapturer videoCapturer,
                                     AppRTCClient.SignalingParameters signalingParameters) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void createOffer() {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void setRemoteDescription(SessionDescription sdp) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void setVideoEnabled(boolean enable) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void setAudioEnabled(boolean enable) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void switchCamera() {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void changeCaptureFormat(int width, int height, int framerate) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void setVideoMaxBitrate(Integer maxBitrateKbps) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void sendDTMF(String tone) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void close() {
        throw new UnsupportedOperationException(ISSUE);
    }
}
