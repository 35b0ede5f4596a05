/*
 * Gives the visitor side of voice and video calls by forwarding to the JXKurentoManager singleton.
 * initKurento must run first: it hands the XMPP connection and application context to
 * JXKurentoManager and registers the incoming-call listener. The static makeCall and makeVideoCall
 * look up the agent for a chat session in the JXMcsUserManager cache, build an outgoing
 * CallSession to that agent and start it. The remaining methods pass call control, listeners and
 * media toggles straight to JXKurentoManager.
 */
package com.quavenia.im.kurento;

import android.text.TextUtils;

import com.quavenia.im.chat.JXApplication;
import com.quavenia.im.chat.manager.JXMcsUserManager;
import com.quavenia.im.chat.mcs.entity.McsCache;
import com.quavenia.im.kurento.listener.JXCallListener;
import com.quavenia.im.kurento.listener.JXIncommingCallListener;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;
import org.jivesoftware.smack.XMPPConnection;

import org.webrtc.SurfaceViewRenderer;

public class JXVisitorCallManager {

    /**
     * Lazily created singleton, volatile so the double-checked creation in getInstance publishes a
     * fully constructed object to other threads.
     */
    private static volatile JXVisitorCallManager instance = null;

    /**
     * The unlocked null test skips the lock once the instance exists, and the second test inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static JXVisitorCallManager getInstance() {
        if (instance == null) {
            synchronized (JXVisitorCallManager.class) {
                if (instance == null) {
                    instance = new JXVisitorCallManager();
                }
            }
        }

        return instance;
    }

    public void initKurento(XMPPConnection xmppConnection) {
        JXLog.d("[JXVisitorCallManager.initKurento] init");
        JXKurentoManager.getInstance().initKurentoManager(xmppConnection, JXApplication.getInstance().getContext());
        // Registers the listener defined at the end of this class, which answers incoming sessions
        // with the agent's nickname.
        JXKurentoManager.getInstance().addIncomingCallListener(incommingCallListener);
    }


    public void onDestroy() {
        JXLog.d("[JXVisitorCallManager.onDestroy] onDestroy");
        JXKurentoManager.getInstance().onDestroy();
        // Hands null in place of the listener that initKurento registered.
        JXKurentoManager.getInstance().addIncomingCallListener(null);
    }

    /**
     * Static and locked on the class, so call setup is serialized with makeVideoCall, which takes
     * the same lock. Checks run in order and the first failure is logged and thrown: empty
     * sessionId (code 0), no cached agent jidnode (code 0), existing call session (code 2).
     */
    public static void makeCall(final String sessionId) throws JXCallException {
        synchronized (JXVisitorCallManager.class) {
            JXLog.d("[JXVisitorCallManager.makeCall] sessionid = " + sessionId);
            if(TextUtils.isEmpty(sessionId)) {
                JXCallException ex = new JXCallException(0,
                        "sessionId is empty.");
                JXLog.i(ex.toString());
                throw ex;
            }

            String agentUsername = null;
            // Maps the session id to a room JID and fetches that room's cache entry; no entry
            // leaves agentUsername null.
            McsCache cache = JXMcsUserManager.getInstance().getCacheByRoomJID(JXMcsUserManager.getInstance().getJidFromSessionID(sessionId));
            if(cache != null) {
                // An empty jidnode is folded into null, so the single check below rejects both
                // cases.
                agentUsername = TextUtils.isEmpty(cache.agentJidnode) ? null : cache.agentJidnode;
            }
            JXLog.d("[JXVisitorCallManager.makeCall] agent jidnode = " + agentUsername);
            if(TextUtils.isEmpty(agentUsername)) {
                JXCallException ex = new JXCallException(0,
                        "jidnode is empty.");
                JXLog.i(ex.toString());
                throw ex;
            }

            // Any non-null mCallSession on the manager is treated as busy and refuses a second
            // call.
            if (JXKurentoManager.getInstance().mCallSession != null) {
                JXCallException ex = new JXCallException(
                        2, "Client busy.");
                JXLog.i(ex.toString());
                throw ex;
            }

            // Turns the bare agent node name into a full JID; the session is tagged with mediaName
            // "audio", where makeVideoCall uses "video".
            String agentJid = JIDUtil.assembleJIDFromJidNode(agentUsername);
            CallSession callSession = CallSession.makeOutgoingSession(sessionId, agentJid);
            callSession.mediaName = "audio";
            JXKurentoManager.getInstance().startCall(callSession);
        }
    }


    /**
     * Same checks, cache lookup and class lock as makeCall. It differs only in tagging the session
     * "video" and passing the local and remote renderers on to startVideoCall.
     */
    public static void makeVideoCall(final String sessionId, SurfaceViewRenderer localView, SurfaceViewRenderer remoteView) throws JXCallException {
        synchronized (JXVisitorCallManager.class) {
            JXLog.d("[JXVisitorCallManager.makeVideoCall] sessionid = " + sessionId);
            if(TextUtils.isEmpty(sessionId)) {
                JXCallException ex = new JXCallException(0,
                        "sessionId is empty.");
                JXLog.i(ex.toString());
                throw ex;
            }

            String agentUsername = null;
            McsCache cache = JXMcsUserManager.getInstance().getCacheByRoomJID(JXMcsUserManager.getInstance().getJidFromSessionID(sessionId));
            if(cache != null) {
                agentUsername = TextUtils.isEmpty(cache.agentJidnode) ? null : cache.agentJidnode;
            }
            JXLog.d("[JXVisitorCallManager.makeVideoCall] agent jidnode = " + agentUsername);
            if(TextUtils.isEmpty(agentUsername)) {
                JXCallException ex = new JXCallException(0,
                        "jidnode is empty.");
                JXLog.i(ex.toString());
                throw ex;
            }

            if (JXKurentoManager.getInstance().mCallSession != null) {
                JXCallException ex = new JXCallException(
                        2, "Client busy.");
                JXLog.i(ex.toString());
                throw ex;
            }

            String agentJid = JIDUtil.assembleJIDFromJidNode(agentUsername);
            CallSession callSession = CallSession.makeOutgoingSession(sessionId, agentJid);
            callSession.mediaName = "video";
            JXKurentoManager.getInstance().startVideoCall(callSession, localView, remoteView);
        }
    }

    public void addCallListener(JXCallListener listener) {
        JXKurentoManager.getInstance().addCallListener(listener);
    }

    public void removeCallListener(JXCallListener listener) {
        JXKurentoManager.getInstance().removeCallListener(listener);
    }


    public void terminateCall() {
        JXLog.d("[JXVisitorCallManager.terminateCall] terminateCall");
        JXKurentoManager.getInstance().terminateCall();
    }

    public void reject() {
        JXLog.d("[JXVisitorCallManager.reject] reject");
        JXKurentoManager.getInstance().rejectManually();
    }

    public void accept(SurfaceViewRenderer localView, SurfaceViewRenderer remoteView) {
        JXLog.d("[JXVisitorCallManager.accept] accept");
        JXKurentoManager.getInstance().acceptCall(localView, remoteView);
    }


    public void switchCamera() {
        JXKurentoManager.getInstance().switchCamera();
    }

    public void setRemoteRender(SurfaceViewRenderer switchViewRenderer) {
        JXKurentoManager.getInstance().switchRemoteRenderer(switchViewRenderer);
    }

    public void enableAudio(boolean enable) {
        JXKurentoManager.getInstance().enableAudio(enable);
    }

    public void enableSpeaker(boolean enable) {
        JXKurentoManager.getInstance().enableSpeaker(enable);
    }

    /**
     * Given a session id, returns the cached nickname of the agent in that session's room. It
     * returns null when there is no cache entry or the nickname is empty.
     */
    JXIncommingCallListener incommingCallListener = new JXIncommingCallListener() {
            @Override
            public String inComingCall(String sessionId) {
                String agentNickname = null;

                McsCache cache = JXMcsUserManager.getInstance().getCacheByRoomJID(JXMcsUserManager.getInstance().getJidFromSessionID(sessionId));
                if(cache != null) {
                    agentNickname = TextUtils.isEmpty(cache.agentNickName) ? null : cache.agentNickName;
                }
                JXLog.d("[JXVisitorCallManager.inComingCall] agent nickname = " + agentNickname);
                return agentNickname;
            }
        };

}
