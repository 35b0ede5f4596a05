/*
 * Holds one call's signalling state and turns local events into KurentoIQ packets, each addressed
 * to the remote party and tagged with the call's room. Outgoing sessions are initiators that send
 * an invite. Incoming ones, built from a received packet, send an accept. requestSent lets only
 * the first invite or accept that is sent without error go out. Every send locks the session and
 * goes through JXKurentoManager.sendPacket, which waits for the reply, so packets from concurrent
 * callbacks don't interleave.
 */
package com.quavenia.im.kurento;

import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.exception.JXException;
import com.quavenia.im.kurento.packet.KurentoIQ;
import com.quavenia.im.util.JIDUtil;
import com.quavenia.im.util.log.JXLog;

import java.util.List;

import org.webrtc.IceCandidate;

public class CallSession {

    /**
     * Each constructor sets this, so the initializer value never survives.
     */
    private boolean isInitiator = true;
    /**
     * Shared by invite and accept, so at most one of them is sent per session; startPendingCall
     * also reads it to skip a second start.
     */
    public boolean requestSent = false;
    /**
     * Read once, when the session object is created.
     */
    public String localParty = JXEntityFactory.getInstance().getSession().getCurrentXmppUsername();
    public String remoteParty;
    public String mediaName;
    public String mRoomId;

    /**
     * The room comes from the packet, and the sender's full JID is cut to its bare form, so
     * replies go to the account, not one resource.
     */
    private CallSession(KurentoIQ kurentoIQ) {
        mRoomId = kurentoIQ.getRoom();
        remoteParty = JIDUtil.getBareJidFromFullJid(kurentoIQ.getFrom());
        isInitiator = false;
    }

    private CallSession(String room, String remoteParty) {
        mRoomId = room;
        this.remoteParty = remoteParty;
        isInitiator = true;
    }

    /**
     * The sessionId becomes the room id; mediaName is left null and must be set before the session
     * reaches prepareCall.
     */
    public static CallSession makeOutgoingSession(String sessionId, String agentJid) {
        return new CallSession(sessionId, agentJid);
    }

    public static CallSession takeIncomingSession(KurentoIQ kurentoIQ) {
        return new CallSession(kurentoIQ);
    }

    public boolean isInitiator() {
        return isInitiator;
    }

    public String getRemoteOffer() {
        return null;
    }

    /**
     * If building or sending throws, requestSent stays false, so a later ICE completion can try
     * again.
     */
    public void sendAccept(String sdp) {
        synchronized (this) {
            if (requestSent) {
                return;
            }          //check if sent
            try {
                KurentoIQ callPacket = makeAccept(sdp);
                if (callPacket != null) {
                    JXKurentoManager.getInstance().sendPacket(callPacket);
                    requestSent = true;
                    JXLog.d(callPacket.toString());
                }
            } catch (Exception e) {
                JXLog.e("[CallSession.sendAccept] exception ", e);
            }
        }
    }

    public void sendInvite(String sdp) {
        synchronized (this) {
            if (requestSent) {
                return;
            }          //check if sent

            try {
                KurentoIQ callPacket = makeInvite(sdp);
                if (callPacket != null) {
                    JXKurentoManager.getInstance().sendPacket(callPacket);
                    requestSent = true;
                    JXLog.d(callPacket.toString());
                }
            } catch (Exception e) {
                JXLog.e("[CallSession.sendInvite] exception", e);
            }
        }
    }

    /**
     * An exception stops the loop, so the candidates after a failed one are not sent; those
     * already sent stay sent.
     */
    public void sendIce(List<IceCandidate> candidates) {
        synchronized (this) {
            try {
                for (final IceCandidate candidate : candidates) {
                    KurentoIQ iceCandidate = makeIce(candidate);
                    if (null != iceCandidate) {
                        JXKurentoManager.getInstance().sendPacket(iceCandidate);
                        JXLog.d(iceCandidate.toString());
                    }
                }
            } catch (Exception e) {
                JXLog.e("[CallSession.sendIce] exception", e);
            }
        }
    }

    /**
     * A send failure is only printed, and the packet is still logged, so callers cannot tell it
     * failed.
     */
    public void hangup() {
        JXLog.d("session hangup......");
        synchronized (this) {
            KurentoIQ stop = makeHangup();
            try {
                JXKurentoManager.getInstance().sendPacket(stop);
            } catch (JXException e) {
                e.printStackTrace();
            }
            JXLog.d(stop.toString());
        }
    }

    public void reject() {
        JXLog.d("[CallSession.reject]session reject......");
        synchronized (this) {
            KurentoIQ stop = makeReject();
            try {
                JXKurentoManager.getInstance().sendPacket(stop);
            } catch (JXException e) {
                e.printStackTrace();
            }
            JXLog.d(stop.toString());
        }
    }

    private KurentoIQ makeInvite(String sdp) {
        KurentoIQ iq;
        iq = KurentoIQ.call(sdp, mRoomId);
        iq.setTo(remoteParty);
        return iq;
    }

    private KurentoIQ makeAccept(String sdp) {
        KurentoIQ iq;
        iq = KurentoIQ.accept(sdp, mRoomId);
        iq.setTo(remoteParty);
        return iq;
    }

    /**
     * Maps the WebRTC candidate fields to the packet in the order candidate, line index, mid.
     */
    private KurentoIQ makeIce(IceCandidate iceCandidate) {
        KurentoIQ iq;
        iq = KurentoIQ.onIceCandidate(iceCandidate.sdp, iceCandidate.sdpMLineIndex, iceCandidate.sdpMid);
        iq.setTo(remoteParty);
        return iq;
    }

    private KurentoIQ makeHangup() {
        KurentoIQ iq;
        iq = KurentoIQ.stop(KurentoIQ.REASON_BYE, mRoomId);
        iq.setTo(remoteParty);
        return iq;
    }

    private KurentoIQ makeReject() {
        KurentoIQ iq;
        iq = KurentoIQ.stop(KurentoIQ.REASON_REJECTED, mRoomId);
        iq.setTo(remoteParty);
        return iq;
    }
}
