/*
 * Drives a single WebRTC peer connection for a call. It builds the factory, the connection and the
 * local audio track, plus a camera video track when video is enabled. It creates the local offer,
 * applies the remote answer and ICE candidates, and tears everything down on close. Public
 * methods, library observer callbacks and error reporting all post their work to one static
 * single-thread executor, shared by every instance. The peer connection and its tracks are
 * therefore used from that thread only, and calls run in submission order. Results go back through
 * PeerConnectionEvents, and the first failure sets isError, after which signalling calls are
 * dropped.
 */
package com.quavenia.lib.call;

import android.content.Context;

import com.quavenia.lib.call.log.L;

import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One WebRTC peer connection of a call: local offer, remote answer and ICE candidates, media switches.
 */
public class PeerConnectionClient {
    /**
     * These are fixed ids for the local audio and video tracks and for the stream that both are
     * added under.
     */
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String STREAM_ID = "ARDAMS";
    /** Every call on the peer connection runs on this one thread, in order. */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context appContext;
    private final EglBase rootEglBase;
    private final PeerConnectionParameters peerConnectionParameters;
    private final PeerConnectionEvents events;
    private final PCObserver pcObserver = new PCObserver();
    /**
     * sdpObserver receives the results of createOffer, setLocalDescription and
     * setRemoteDescription, so its onSetSuccess has to tell the two set calls apart.
     */
    private final SDPObserver sdpObserver = new SDPObserver();
    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private VideoCapturer videoCapturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoSource videoSource;
    private AudioTrack localAudioTrack;
    private VideoTrack localVideoTrack;
    private RtpSender localAudioSender;
    private RtpSender localVideoSender;
    private VideoSink remoteSink;
    /**
     * Holds the offer from onCreateSuccess until onSetSuccess passes it to onLocalDescription.
     */
    private SessionDescription localSdp;
    /** Remote candidates wait here until the remote description is set. */
    private List<IceCandidate> queuedRemoteCandidates;
    /**
     * These flags are remembered so tracks created later start in the state last asked for by
     * setAudioEnabled or setVideoEnabled; renderVideo also applies to the remote video track.
     */
    private boolean enableAudio = true;
    private boolean renderVideo = true;
    /**
     * Set by the first reported error and never cleared; once set, it blocks the signalling calls
     * that check it.
     */
    private boolean isError;

    /**
     * Carries no settings; it is only passed along inside PeerConnectionParameters.
     */
    public static class DataChannelParameters {
    }

    /**
     * Immutable call settings: videoCallEnabled decides whether a camera track is built, and
     * videoWidth, videoHeight and videoFps set the capture format.
     */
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

    /**
     * Every call this class makes to these handlers happens on the executor thread, so a slow
     * handler delays every queued peer-connection task.
     */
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

    /**
     * Only stores its arguments; nothing is built until the factory and connection methods run.
     */
    public PeerConnectionClient(Context appContext, EglBase eglBase, PeerConnectionParameters peerConnectionParameters,
                                PeerConnectionEvents events) {
        this.appContext = appContext;
        this.rootEglBase = eglBase;
        this.peerConnectionParameters = peerConnectionParameters;
        this.events = events;
    }

    /**
     * The factory is built on the executor, so a createPeerConnection call queued after this one
     * finds it ready; one queued before it would find factory still null.
     */
    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        executor.execute(() -> factory = PeerConnectionFactory.builder().setOptions(options).createPeerConnectionFactory());
    }

    /**
     * Builds the connection with the local audio track, and with video the camera's track shown
     * in localRender; the remote video goes to remoteSink.
     */
    public void createPeerConnection(VideoSink localRender, VideoSink remoteSink, VideoCapturer videoCapturer,
                                     AppRTCClient.SignalingParameters signalingParameters) {
        executor.execute(() -> {
            // remoteSink is stored first so that onAddStream, which also runs on this thread, can
            // attach the remote video to it.
            this.remoteSink = remoteSink;
            this.videoCapturer = videoCapturer;
            // A fresh list turns queueing on: remote candidates that arrive before the remote
            // answer is set collect here.
            queuedRemoteCandidates = new ArrayList<>();
            peerConnection = factory.createPeerConnection(new PeerConnection.RTCConfiguration(signalingParameters.iceServers), pcObserver);
            localAudioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, factory.createAudioSource(new MediaConstraints()));
            // Applies any setAudioEnabled call made before the track existed.
            localAudioTrack.setEnabled(enableAudio);
            localAudioSender = peerConnection.addTrack(localAudioTrack, Collections.singletonList(STREAM_ID));
            if (peerConnectionParameters.videoCallEnabled) {
                // The false argument marks the source as camera video rather than a screencast.
                videoSource = factory.createVideoSource(false);
                // Without a capturer, the video track is still created and added, but it receives
                // no frames.
                if (videoCapturer != null) {
                    // The capturer must be initialized with the texture helper, which shares the
                    // root EGL context, before startCapture is called.
                    surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
                    videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
                    videoCapturer.startCapture(peerConnectionParameters.videoWidth, peerConnectionParameters.videoHeight,
                            peerConnectionParameters.videoFps);
                }
                localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
                localVideoTrack.setEnabled(renderVideo);
                // The local preview is fed from the same track that is sent to the peer.
                localVideoTrack.addSink(localRender);
                localVideoSender = peerConnection.addTrack(localVideoTrack, Collections.singletonList(STREAM_ID));
            }
        });
    }

    public void createOffer() {
        executor.execute(() -> {
            // The offer is dropped silently if there is no connection yet or an error was already
            // reported.
            if (peerConnection != null && !isError) {
                peerConnection.createOffer(sdpObserver, new MediaConstraints());
            }
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        executor.execute(() -> {
            // Success arrives in onSetSuccess, which then adds any queued candidates.
            if (peerConnection != null && !isError) {
                peerConnection.setRemoteDescription(sdpObserver, sdp);
            }
        });
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                // While the list exists the remote description is not set yet, so the candidate
                // waits; once onSetSuccess nulls the list, candidates go straight to the
                // connection. Before createPeerConnection runs, peerConnection is null and the
                // candidate is dropped.
                if (queuedRemoteCandidates != null) {
                    queuedRemoteCandidates.add(candidate);
                } else {
                    peerConnection.addIceCandidate(candidate);
                }
            }
        });
    }

    public void setVideoEnabled(boolean enable) {
        executor.execute(() -> {
            // The flag is stored even when there is no track yet, so createPeerConnection and
            // onAddStream pick it up later.
            renderVideo = enable;
            if (localVideoTrack != null) {
                localVideoTrack.setEnabled(enable);
            }
        });
    }

    public void setAudioEnabled(boolean enable) {
        executor.execute(() -> {
            // The flag is stored even before the audio track exists, so createPeerConnection
            // applies it.
            enableAudio = enable;
            if (localAudioTrack != null) {
                localAudioTrack.setEnabled(enable);
            }
        });
    }

    public void switchCamera() {
        executor.execute(() -> {
            // Only a camera capturer can switch cameras; the null handler means the outcome is not
            // reported.
            if (videoCapturer instanceof CameraVideoCapturer && peerConnectionParameters.videoCallEnabled && !isError) {
                ((CameraVideoCapturer) videoCapturer).switchCamera(null);
            }
        });
    }

    public void changeCaptureFormat(int width, int height, int framerate) {
        executor.execute(() -> {
            // Adapts what the video source passes on, while the capturer keeps running at the
            // format it was started with.
            if (videoSource != null && !isError) {
                videoSource.adaptOutputFormat(width, height, framerate);
            }
        });
    }

    public void setVideoMaxBitrate(Integer maxBitrateKbps) {
        executor.execute(() -> {
            if (localVideoSender == null || isError) {
                return;
            }
            // Every encoding of the video sender gets the same cap.
            RtpParameters parameters = localVideoSender.getParameters();
            for (RtpParameters.Encoding encoding : parameters.encodings) {
                // Converts kbps to bps, so 1700 becomes 1700000; a null argument leaves
                // maxBitrateBps unset.
                encoding.maxBitrateBps = maxBitrateKbps == null ? null : maxBitrateKbps * 1000;
            }
            // The edited parameters only apply once they are passed back to the sender.
            localVideoSender.setParameters(parameters);
        });
    }

    /**
     * Plays DTMF tones on the audio sender.
     */
    public void sendDTMF(String tone) {
        executor.execute(() -> {
            // Each tone lasts 100 ms with a 50 ms gap between tones; nothing is sent when the
            // sender offers no DTMF.
            if (localAudioSender != null && localAudioSender.dtmf() != null) {
                localAudioSender.dtmf().insertDtmf(tone, 100, 50);
            }
        });
    }

    public void close() {
        executor.execute(() -> {
            // Teardown order matters: capture stops before the capturer and its texture helper are
            // disposed, and the connection is disposed before the factory that created it.
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and still goes on to dispose of the capturer.
                    Thread.currentThread().interrupt();
                }
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            if (peerConnection != null) {
                peerConnection.dispose();
                peerConnection = null;
            }
            if (factory != null) {
                factory.dispose();
                factory = null;
            }
            remoteSink = null;
            // Reported only after all the disposal above has run on the executor.
            events.onPeerConnectionClosed();
        });
    }

    private void reportError(String description) {
        // Logged at once on the calling thread, while the event itself is queued.
        L.e("PeerConnectionClient", description);
        executor.execute(() -> {
            // Only the first error reaches onPeerConnectionError; for example, an ICE failure
            // followed by a DTLS failure yields one event.
            if (!isError) {
                events.onPeerConnectionError(description);
                isError = true;
            }
        });
    }

    /**
     * Library callbacks are moved onto the executor so they are ordered with the public calls and
     * touch state on the same thread.
     */
    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            executor.execute(() -> events.onIceCandidate(candidate));
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            executor.execute(() -> {
                // Other ICE states, such as checking or closed, raise no event.
                if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                    events.onIceConnected();
                } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    events.onIceDisconnected();
                } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                    reportError("ICE connection failed.");
                }
            });
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            executor.execute(() -> {
                if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                    events.onConnected();
                } else if (newState == PeerConnection.PeerConnectionState.DISCONNECTED) {
                    events.onDisconnected();
                } else if (newState == PeerConnection.PeerConnectionState.FAILED) {
                    reportError("DTLS connection failed.");
                }
            });
        }

        @Override
        public void onAddStream(MediaStream stream) {
            executor.execute(() -> {
                // A stream is attached only when it has exactly one video track and a remote sink
                // was given.
                if (peerConnection != null && stream.videoTracks.size() == 1 && remoteSink != null) {
                    VideoTrack remoteVideoTrack = stream.videoTracks.get(0);
                    // Follows the last setVideoEnabled value.
                    remoteVideoTrack.setEnabled(renderVideo);
                    remoteVideoTrack.addSink(remoteSink);
                }
            });
        }
    }

    /**
     * The offer is set as the local description and then handed on; once the remote answer is
     * set, the queued remote candidates are added.
     */
    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // Stored before the hop to the executor, so onSetSuccess can pass on this same
            // description.
            localSdp = sdp;
            executor.execute(() -> {
                if (peerConnection != null && !isError) {
                    peerConnection.setLocalDescription(sdpObserver, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            executor.execute(() -> {
                if (peerConnection == null || isError) {
                    return;
                }
                // With no remote description yet, the call that just succeeded was the local
                // offer. For example, candidates c1 and c2 that arrive before the answer are
                // queued and then added here once it is set; the list is then nulled, so a later
                // c3 goes straight to addIceCandidate.
                if (peerConnection.getRemoteDescription() == null) {
                    events.onLocalDescription(localSdp);
                } else if (queuedRemoteCandidates != null) {
                    for (IceCandidate candidate : queuedRemoteCandidates) {
                        peerConnection.addIceCandidate(candidate);
                    }
                    queuedRemoteCandidates = null;
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            // Both creation and set failures go through reportError, so only the first one reaches
            // the listener.
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }
}
