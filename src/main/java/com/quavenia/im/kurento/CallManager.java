/*
 * Keeps the one bound CallSession and the CallHandler that drives its media, between signalling
 * and the peer connection. prepareCall checks permissions, binds the session, and builds a
 * handler. That handler's ICE-completed callback sends the local SDP and candidates through the
 * session. prepareCall then initializes the factory with the stored audio settings, and startCall
 * must follow it to begin negotiation. The other package methods forward to the handler and do
 * nothing while none exists.
 */
package com.quavenia.im.kurento;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.quavenia.im.util.log.JXLog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

public class CallManager {
    /**
     * A single worker thread for every call, so the invite or accept and the candidates from one
     * completion go out in order, off the thread that reported them.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static CallManager _instance = null;
    /**
     * Each one must be granted or prepareCall refuses; the check stops at the first one missing.
     */
    private static final String[] MANDATORY_PERMISSIONS = {
            Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,  Manifest.permission.INTERNET};
    private CallSession callSession = null;
    private CallHandler callHandler = null;
    /**
     * This and the three flags below are read only in prepareCall, so a change applies from the
     * next prepared call; audiocodec stays null unless set.
     */
    private String audiocodec = null;
    private boolean AecEnable = false;
    private boolean NsEnable = false;
    private boolean AgcEnable = false;

    private CallManager() {

    }

    public static CallManager getInstance() {
        if (_instance == null) {
            _instance = new CallManager();
        }
        return _instance;
    }

    private boolean checkPermission(Context context) {

        for (String permission : MANDATORY_PERMISSIONS) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    CallSession getCallSession() {
        return callSession;
    }

    /**
     * Returns false with no side effects when a permission is missing or a different session is
     * bound; the same session again is accepted and gets a new handler.
     */
    boolean prepareCall(final Context context, CallSession session, SurfaceViewRenderer localview,
                        SurfaceViewRenderer remoteview) {
        if (!checkPermission(context)) {
            return false;
        }

        if (callSession != null && callSession != session) {
            return false;
        }

        callSession = session;

        // Only ICE completion acts; the other events are just logged.
        callHandler = new CallHandler(context, new CallHandler.PeerStatusListener() {
            @Override
            public void onIceCompleted(final SessionDescription localOffer,
                                       final List<IceCandidate> candidates) {
                JXLog.d("[CallManager.prepareCall]on ice completed...local sdp =" + localOffer.description
                        + ", ice = " + candidates);

                // Sending blocks on each reply, so it runs on the executor; requestSent stops a
                // second completion from repeating the invite or accept, but candidates are sent
                // every time.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        String sdp = localOffer.description;
                        // Initiators send an invite and answering sessions an accept, both with
                        // the local SDP, before any candidate.
                        if (session.isInitiator())
                            session.sendInvite(sdp);
                        else
                            session.sendAccept(sdp);
                        session.sendIce(candidates);
                    }
                });
            }

            @Override
            public void onIceConnected() {
                JXLog.d("[CallManager.prepareCall] ice Connected");
            }

            @Override
            public void onIceDisconnected(String reason) {
                JXLog.d("[CallManager.prepareCall] ice disconnected, status = " + reason);
            }

            @Override
            public void onClosed() {
                JXLog.d("[CallManager.prepareCall] onClosed");
            }
        });
        // Video renderers are set up only when both views are given; the factory is initialized
        // either way.
        if (null != localview && null != remoteview) {
            callHandler.initVideoRenderers(localview, remoteview);
        }
        // mediaName must be non-null; only the exact value "video" sets hasVideo.
        boolean hasVideo = session.mediaName.equals("video");
        callHandler.initPeerConnectionFactory(session.isInitiator(), hasVideo, audiocodec, AecEnable, NsEnable, AgcEnable);

        return true;
    }

    /**
     * Binds without a handler, so startCall keeps returning false until prepareCall runs.
     */
    void prepareForIncommingCall(CallSession callSession) {
        this.callSession = callSession;
    }

    /**
     * Works only for the same session object that prepareCall bound, and only while its handler
     * exists.
     */
    boolean startCall(CallSession session) {
        if ((callSession == session) && (callHandler != null)) {
            callHandler.startCall();
            return true;
        }
        return false;
    }

    /**
     * Clears the session, then closes and drops the handler, after which every forwarding method
     * is a no-op; a second call does nothing more.
     */
    void endCall() {
        callSession = null;

        if (null != callHandler) {
            callHandler.close();
            callHandler = null;
        }
    }

    void setRemoteAnswer(String answer) {
        if (callHandler != null)
            callHandler.setRemoteAnswer(answer, null);
    }

    /**
     * Candidates that arrive while no handler exists are dropped.
     */
    void setIceCandidate(IceCandidate candidate) {
        if (null != callHandler) {
            callHandler.addIceCandidate(candidate);
        }
    }

    void enableSpeaker(boolean enable) {
        if (null != callHandler) {
            callHandler.enableSpeaker(enable);
        }
    }

    void enableAudio(boolean enable) {
        if (null != callHandler) {
            callHandler.enableAudio(enable);
        }
    }

    void switchCamera() {
        if (null != callHandler) {
            callHandler.switchCamera();
        }
    }

    void sendDTMF(String dtmf) {
        if (null != callHandler) {
            callHandler.sendDTMF(dtmf);
        }
    }

    void switchRemoteRenderer(SurfaceViewRenderer switchViewRenderer) {
        if(null != callHandler) {
            callHandler.switchRemoteRenderer(switchViewRenderer);
        }

    }

    /**
     * These setters only store values and never touch an existing handler.
     */
    public void setAudiocodec(String audioCodec) {
        this.audiocodec = audioCodec;
    }
    public void setAecEnable(boolean enable) {
        this.AecEnable = enable;
    }
    public void setNsEnable(boolean enable) {
        this.NsEnable = enable;
    }
    public void setAgcEnable(boolean enable) {
        this.AgcEnable = enable;
    }
}
