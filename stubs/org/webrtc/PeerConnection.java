// Plain stand-in for WebRTC (org.webrtc; its media engine is native code that cannot run on the JVM).
// No media flows. The signalling does: an offer with one m-line per added track, host candidates
// on loopback (one per m-line on ::1, then one on 127.0.0.1, on a UDP port it holds), the remote
// answer, and "connected" once both descriptions and a remote candidate are in. The observers are
// called on the connection's own signalling thread.
package org.webrtc;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnection {
    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum PeerConnectionState {
        NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        void onConnectionChange(PeerConnectionState newState);

        void onAddStream(MediaStream stream);
    }

    private final Observer observer;
    private final ExecutorService signaling = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "webrtc-signaling");
        thread.setDaemon(true);
        return thread;
    });
    private final List<RtpSender> senders = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private int remoteCandidates;
    private boolean connected;
    private DatagramSocket socket;

    /**
     * The configuration is ignored, so no STUN or TURN server in it is used; WebRTC gathers
     * reflexive and relay candidates from such servers.
     */
    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.observer = observer;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender(track);
        senders.add(sender);
        return sender;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    /**
     * Constraints are ignored, and the offer lacks the ICE credentials and DTLS fingerprint found
     * in WebRTC's offers.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        signaling.execute(() -> {
            StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
            for (int mid = 0; mid < senders.size(); mid++) {
                boolean audio = senders.get(mid).track() instanceof AudioTrack;
                sdp.append(audio ? "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n" : "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n")
                        .append("c=IN IP4 0.0.0.0\r\na=mid:").append(mid).append("\r\na=sendrecv\r\n")
                        .append(audio ? "a=rtpmap:111 opus/48000/2\r\n" : "a=rtpmap:96 VP8/90000\r\n");
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signaling.execute(() -> {
            localDescription = sdp;
            sdpObserver.onSetSuccess();
            try {
                socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            } catch (SocketException e) {
                observer.onIceConnectionChange(IceConnectionState.FAILED);
                return;
            }
            int port = socket.getLocalPort();
            for (int mid = 0; mid < senders.size(); mid++) {
                observer.onIceCandidate(new IceCandidate(String.valueOf(mid), mid, "candidate:1 1 udp 2122262783 ::1 " + port + " typ host"));
            }
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:2 1 udp 2122260223 127.0.0.1 " + port + " typ host"));
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        signaling.execute(() -> {
            remoteDescription = sdp;
            sdpObserver.onSetSuccess();
            if (sdp.description.contains("m=video")) {
                MediaStream stream = new MediaStream();
                stream.videoTracks.add(new VideoTrack("remote-video"));
                observer.onAddStream(stream);
            }
            connectIfReady();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // The candidate is counted, not parsed, so any input gives true; WebRTC returns false for
        // a bad one.
        signaling.execute(() -> {
            remoteCandidates++;
            connectIfReady();
        });
        return true;
    }

    private void connectIfReady() {
        // No connectivity check or DTLS handshake happens here, and CHECKING and CONNECTING, which
        // WebRTC reports first, are skipped.
        if (!connected && localDescription != null && remoteDescription != null && remoteCandidates > 0) {
            connected = true;
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            observer.onConnectionChange(PeerConnectionState.CONNECTED);
        }
    }

    public void dispose() {
        signaling.execute(() -> {
            if (socket != null) {
                socket.close();
            }
        });
        signaling.shutdown();
    }
}
