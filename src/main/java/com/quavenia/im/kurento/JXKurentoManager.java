/*
 * Runs call signalling over an XMPP connection and tracks the current call in mCallSession. On
 * init it registers a KurentoIQ set-request handler and provider and advertises the namespace.
 * Each incoming event is handled and passed on to CallManager. Outgoing and accepted calls follow
 * one path: set mCallSession, prepare media through CallManager, then post startPendingCall to the
 * main looper. Listeners get state codes: 3 after a start event, 1 or 2 after a rejected or bye
 * stop, and 4 on a local teardown. Errors and incoming-call notices go to the same listeners.
 * initKurentoManager must run before any call, because sending, the context and the UI handler all
 * come from it.
 */
package com.quavenia.im.kurento;

import android.content.Context;
import android.os.Handler;

import com.quavenia.im.chat.common.config.Server;
import com.quavenia.im.chat.manager.JXConfigManager;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.kurento.listener.JXCallListener;
import com.quavenia.im.kurento.listener.JXIncommingCallListener;
import com.quavenia.im.kurento.packet.KurentoIQ;
import com.quavenia.im.kurento.provider.KurentoIQProvider;
import com.quavenia.im.util.log.JXLog;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.SurfaceViewRenderer;

public class JXKurentoManager {
    /**
     * Main-looper handler; media operations are posted here so they run on the main thread.
     */
    private Handler mUIHandler;
    private static JXKurentoManager instance;
    private List<JXCallListener> mCallListenerList = new ArrayList<>();
    /**
     * Set as soon as a call rings or is placed, while CallManager binds its session only in
     * prepareCall; the two differ while an incoming call waits to be accepted.
     */
    public CallSession mCallSession;

    private JXIncommingCallListener incommingCallListener;
    private IQRequestHandler iqRequestHandler;
    private Context mContext;
    private XMPPConnection mConnection;

    public static synchronized JXKurentoManager getInstance() {
        if (instance == null) {
            instance = new JXKurentoManager();
        }
        return instance;
    }

    /**
     * Stores the connection and context, then wires parsing, handling and discovery for KurentoIQ.
     */
    public void initKurentoManager(XMPPConnection connection, Context context) {
        mContext = context;
        mConnection = connection;
        // Mode.async lets Smack hand each request to its executor rather than process them one at
        // a time; the reply is whatever processKurentoIQ returns.
        iqRequestHandler = new AbstractIqRequestHandler(KurentoIQ.ELEMENT, KurentoIQ.NAMESPACE,
                IQ.Type.set, IQRequestHandler.Mode.async) {
            @Override
            public IQ handleIQRequest(IQ iqRequest) {
                return processKurentoIQ((KurentoIQ) iqRequest);
            }
        };
        mConnection.registerIQRequestHandler(iqRequestHandler);
        // The cast in handleIQRequest relies on this provider turning the element into a
        // KurentoIQ.
        ProviderManager.addIQProvider(KurentoIQ.ELEMENT, KurentoIQ.NAMESPACE, new KurentoIQProvider());
        setServiceEnabled(connection, true);
        mUIHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * Listeners get state 4 only when a call was tracked; the media side is torn down either way.
     */
    public void onDestroy() {
        if (null != mCallSession) {
            notifyCallState(4);
        }
        CallManager.getInstance().endCall();
        mCallSession = null;
    }


    public static synchronized void setServiceEnabled(XMPPConnection connection, boolean enabled) {
        // Skips the change when the feature is already in the wanted state, so repeat calls leave
        // discovery alone.
        if (ServiceDiscoveryManager.getInstanceFor(connection).includesFeature(KurentoIQ.NAMESPACE) == enabled)
            return;

        if (enabled) {
            ServiceDiscoveryManager.getInstanceFor(connection).addFeature(KurentoIQ.NAMESPACE);
        } else {
            ServiceDiscoveryManager.getInstanceFor(connection).removeFeature(KurentoIQ.NAMESPACE);
        }
    }

    /**
     * Returns a result IQ for every known event, even one ignored for a stale room, and a
     * bad_request error only for an unknown event name.
     */
    private IQ processKurentoIQ(KurentoIQ kurentoIQ) {

        final String event = kurentoIQ.getEvent();
        JXLog.d("[KurentoManager.processKurentoIQ] get event = " + event);
        switch (event) {

            case KurentoIQ.EVENT_INCOMING_CALL:                    ///< 有来电。

                // Busy: a throwaway session built from the new packet carries the reject to that
                // caller and room, leaving the current call untouched.
                if (null != mCallSession) {
                    JXLog.d("[KurentoManager.processKurentoIQ] incomming call room = " + kurentoIQ.getRoom()
                            + " , but current call with room = " + mCallSession.mRoomId
                            + " , reject it.");
                    CallSession session = CallSession.takeIncomingSession(kurentoIQ);
                    session.reject();
                    break;
                }
                String room = kurentoIQ.getRoom();
                String agentNickName = null;
                // Without a registered listener a fixed nickname is used; otherwise the listener
                // supplies one for the room.
                if (incommingCallListener == null) {
                    agentNickName = "客服";
                    processIncommingCall(kurentoIQ, agentNickName);
                } else {
                    agentNickName = incommingCallListener.inComingCall(room);
                    JXLog.d("[KurentoManager.processKurentoIQ] in comming call ,sessionid = " + room
                            + " , agent nickname = " + agentNickName);
                    processIncommingCall(kurentoIQ, agentNickName);
                }
                break;

            case KurentoIQ.EVENT_START_COMMUNICATION:       ///< 开始通话。

                // Only acts when CallManager is bound to the tracked call. While an incoming call
                // still rings, CallManager's session is null and mCallSession is set, so the event
                // is skipped until acceptCall.
                if (CallManager.getInstance().getCallSession() == mCallSession) {
                    CallManager.getInstance().setRemoteAnswer(kurentoIQ.getSdp());
                    notifyCallState(3);
                }

                break;

            case KurentoIQ.EVENT_ICE_CANDIDATE:            ///< IceCandidate。

                if (CallManager.getInstance().getCallSession() == mCallSession) {
                    IceCandidate iceCandidate = new IceCandidate(kurentoIQ.getSdpMid(),
                            kurentoIQ.getSdpMLineIndex(), kurentoIQ.getCandidate());
                    CallManager.getInstance().setIceCandidate(iceCandidate);
                }

                break;

            case KurentoIQ.EVENT_STOP_COMMUNICATION:        ///< 通话结束。

                // A stop for any other room, or with no call, is only logged.
                if (null == mCallSession || !mCallSession.mRoomId.equals(kurentoIQ.getRoom())) {
                    JXLog.d("[KurentoManager.processKurentoIQ] get stop from room = " + kurentoIQ.getRoom());
                    break;
                }

                // Any reason other than rejected or bye ends the call without a state
                // notification.
                if (kurentoIQ.getReason().equals(KurentoIQ.REASON_REJECTED)) {
                    notifyCallState(1);
                } else if (kurentoIQ.getReason().equals(KurentoIQ.REASON_BYE)) {
                    notifyCallState(2);
                }
                CallManager.getInstance().endCall();
                mCallSession = null;

                break;

            default:
                return IQ.createErrorResponse(kurentoIQ, XMPPError.from(XMPPError.Condition.bad_request, "event not found"));
        }

        return IQ.createResultIQ(kurentoIQ);
    }

    /**
     * Ignored while a call is tracked. endCall clears any leftover binding first, because
     * prepareCall refuses a session other than the one CallManager holds.
     */
    public void startCall(CallSession session) {
        JXLog.d("[KurentoManager.startCall] make call to: " + session.remoteParty);

        if (null != mCallSession) {
            JXLog.d("[KurentoManager.startCall] sesion is exist , with:" + mCallSession.remoteParty);
            return;
        }

        mCallSession = session;

        CallManager.getInstance().endCall();
        // No views are passed, so no video renderers are set up; session.mediaName must still be
        // set, since prepareCall reads it.
        CallManager.getInstance().prepareCall(mContext, mCallSession, null, null);
        startPendingCall();
    }

    public void startVideoCall(CallSession session, SurfaceViewRenderer localview,
                               SurfaceViewRenderer remoteview) {
        JXLog.d("[KurentoManager.startVideoCall] make call to: " + session.remoteParty);

        if (null != mCallSession) {
            JXLog.d("[KurentoManager.startVideoCall] sesion is exist , with:" + mCallSession.remoteParty);
            return;
        }

        mCallSession = session;

        CallManager.getInstance().endCall();
        CallManager.getInstance().prepareCall(mContext, mCallSession, localview, remoteview);
        startPendingCall();
    }

    public void processIncommingCall(KurentoIQ kurentoIQ, String agentNickName) {

        CallSession session = CallSession.takeIncomingSession(kurentoIQ);
        // Every incoming call is marked as video, so acceptCall prepares it with hasVideo true.
        session.mediaName = "video";
        mCallSession = session;

        // This leaves CallManager unbound, so start and ICE events are skipped until acceptCall
        // binds this session.
        CallManager.getInstance().endCall();
        notifyIncommingCall(agentNickName);
    }

    /**
     * Binding succeeds because CallManager was cleared when the call rang; without a tracked call
     * this does nothing.
     */
    public void acceptCall(final SurfaceViewRenderer localview, final SurfaceViewRenderer remoteview) {
        if (null != mCallSession) {
            CallManager.getInstance().prepareCall(mContext, mCallSession, localview, remoteview);
            startPendingCall();
        }
    }

    /**
     * reject blocks in sendPacket, so it runs on a new thread; mCallSession is cleared only after
     * that send returns or fails.
     */
    public void rejectManually() {
        if (null != mCallSession) {
            final CallSession session = mCallSession;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    session.reject();
                    CallManager.getInstance().endCall();
                    mCallSession = null;
                }
            }).start();
        }
    }

    /**
     * Runs later on the main looper and rechecks: nothing happens if the call was cleared
     * meanwhile or its invite or accept was already sent.
     */
    public void startPendingCall() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == mCallSession) {
                    return;
                }

                if (!mCallSession.requestSent) {
                    CallManager.getInstance().startCall(mCallSession);
                }
            }
        });
    }

    /**
     * Takes the session from CallManager, so a ringing call that has not been accepted is not hung
     * up here; rejectManually handles that case.
     */
    public void terminateCall() {
        CallSession session = CallManager.getInstance().getCallSession();
        if (null != session) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    session.hangup();
                }
            }).start();

            // State is cleared right away, before the background hangup packet is sent; listeners
            // get state 4 even when no call existed.
            CallManager.getInstance().endCall();
            mCallSession = null;
        }
        notifyCallState(4);
    }

    /**
     * Blocks the calling thread until the peer returns a result or an error, or the collector
     * times out; each failure becomes a JXException with its own code.
     */
    public void sendPacket(IQ iq) throws JXException {
        try {
            mConnection.createPacketCollectorAndSend(iq).nextResultOrThrow();
        } catch (SmackException.NoResponseException e) {
            JXLog.e("[KurentoManager.sendPacket] send packet timeout iq = " + iq, e);
            throw new JXException(1613, "send packet timeout");
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
            throw new JXException(1614, "send packet error: " + e.getMessage());
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            throw new JXException(1615, "send packet not connected");
        }
    }

    public void addCallListener(JXCallListener callListener) {
        // Null and already-registered listeners are ignored, so each listener is notified at most
        // once per event.
        if (callListener != null && !mCallListenerList.contains(callListener)) {
            mCallListenerList.add(callListener);
        }
    }

    public void removeCallListener(JXCallListener callListener) {
        if (callListener != null) {
            mCallListenerList.remove(callListener);
        }
    }

    /**
     * Listeners run on the calling thread, which for remote events is the IQ handler thread rather
     * than the main thread.
     */
    public void notifyCallState(int callState) {
        for (JXCallListener l : mCallListenerList) {
            l.onStateChanged(callState);
        }
    }

    public void notifyIncommingCall(String agentNickName) {
        for (JXCallListener l : mCallListenerList) {
            l.onIncomingCall(agentNickName);
        }
    }

    public void notifyError(int error) {

        // Only error code 10 also ends the call and clears the tracked session before listeners
        // hear of it.
        if(error == 10) {

            CallManager.getInstance().endCall();
            mCallSession = null;
        }

        for (JXCallListener l : mCallListenerList) {
            l.onError(error);
        }
    }

    public void switchCamera() {

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                CallManager.getInstance().switchCamera();
            }
        });

    }

    /**
     * Keeps a single listener and replaces any earlier one; it supplies the nickname for each
     * incoming call.
     */
    public void addIncomingCallListener(JXIncommingCallListener incommingCallListener) {
        this.incommingCallListener = incommingCallListener;
    }

    public Server.McsICE getMcsIceConfig() {
        return JXConfigManager.getInstance().getMcsICE();
    }

    public void switchRemoteRenderer(final SurfaceViewRenderer switchViewRenderer) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                CallManager.getInstance().switchRemoteRenderer(switchViewRenderer);
            }
        });
    }

    /**
     * Like switchCamera and switchRemoteRenderer, this posts to the main looper and becomes a
     * no-op when no handler exists by then.
     */
    public void enableSpeaker(final boolean enable) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                CallManager.getInstance().enableSpeaker(enable);
            }
        });
    }



    public void enableAudio(final boolean enable) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                CallManager.getInstance().enableAudio(enable);
            }
        });
    }
}
