/*
 * Models the IQ stanza that carries Kurento call signalling over XMPP, as a "kurento" child
 * element in the "jx:call:kurento" namespace. Every instance is a set IQ. The static factories
 * fill in only the fields their event needs. getIQChildElementBuilder writes the event as an
 * attribute and each non-null field as a child element. KurentoIQProvider rebuilds the same shape
 * from incoming XML.
 */
package com.quavenia.im.kurento.packet;

import org.jivesoftware.smack.packet.IQ;

public class KurentoIQ extends IQ {

    /**
     * Fields left unset stay null and are left out of the XML.
     */
    private String event;
    private String sdp;
    private String room;
    private String reason;

    public static final String ELEMENT = "kurento";
    public static final String NAMESPACE = "jx:call:kurento";

    //Event
    public static final String EVENT_CALL = "call";
    public static final String EVENT_ACCEPT = "accept";
    public static final String EVENT_INCOMING_CALL = "incomingCall";
    public static final String EVENT_STOP = "stop";
    public static final String EVENT_ICE_CANDIDATE = "iceCandidate";
    public static final String EVENT_ON_ICE_CANDIDATE = "onIceCandidate";
    public static final String EVENT_START_COMMUNICATION = "startCommunication";
    public static final String EVENT_STOP_COMMUNICATION = "stopCommunication";

    //Reason
    public static final String REASON_BUSY = "busy";
    public static final String REASON_DISCONNECTED = "disconnected";
    public static final String REASON_NOTFOUND = "notfound";
    public static final String REASON_REJECTED = "rejected";
    public static final String REASON_BYE = "bye";

    private String sdpMid;
    private Integer sdpMLineIndex;
    private String candidate;

    /**
     * Every instance starts as type set, including those the provider builds from incoming XML.
     */
    public KurentoIQ() {
        super(ELEMENT, NAMESPACE);
        this.setType(Type.set);
    }

    /**
     * Outgoing offer: the local SDP plus the room it belongs to.
     */
    public static KurentoIQ call(String sdp, String room) {

        KurentoIQ iq = new KurentoIQ();
        iq.setEvent(EVENT_CALL);
        iq.setSdp(sdp);
        iq.setRoom(room);
        return iq;
    }

    /**
     * Answer to a call, carrying the same two fields as call.
     */
    public static KurentoIQ accept(String sdp, String room) {

        KurentoIQ iq = new KurentoIQ();
        iq.setEvent(EVENT_ACCEPT);
        iq.setSdp(sdp);
        iq.setRoom(room);
        return iq;
    }

    /**
     * Ends the call in a room; carries a reason and no SDP.
     */
    public static KurentoIQ stop(String reason, String room) {

        KurentoIQ iq = new KurentoIQ();
        iq.setEvent(EVENT_STOP);
        iq.setReason(reason);
        iq.setRoom(room);
        return iq;
    }

    /**
     * Sends one local ICE candidate; unlike the other factories it sets no room.
     */
    public static KurentoIQ onIceCandidate(String candidate, Integer sdpMLineIndex, String sdpMid) {

        KurentoIQ iq = new KurentoIQ();
        iq.setEvent(EVENT_ON_ICE_CANDIDATE);
        iq.setCandidate(candidate);
        iq.setSdpMLineIndex(sdpMLineIndex);
        iq.setSdpMid(sdpMid);
        return iq;
    }


    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCandidate() {
        return candidate;
    }

    public void setCandidate(String candidate) {
        this.candidate = candidate;
    }

    public Integer getSdpMLineIndex() {
        return sdpMLineIndex;
    }

    public void setSdpMLineIndex(Integer sdpMLineIndex) {
        this.sdpMLineIndex = sdpMLineIndex;
    }

    public String getSdpMid() {
        return sdpMid;
    }

    public void setSdpMid(String sdpMid) {
        this.sdpMid = sdpMid;
    }


    /**
     * The event attribute is written and the opening tag closed before any child, so all fields
     * land inside the kurento element. For example, stop("bye", "r") gives event="stop" with
     * children room "r" then reason "bye", following the field order below.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(
            IQChildElementXmlStringBuilder xml) {

        xml.attribute("event", event);
        xml.rightAngleBracket();

        if (sdp != null) {
            xml.optElement("sdp", sdp);
        }
        if (room != null) {
            xml.optElement("room", room);
        }
        if (reason != null) {
            xml.optElement("reason", reason);
        }
        if (candidate != null) {
            xml.optElement("candidate", candidate);
        }
        if (sdpMLineIndex != null) {
            // The index is written as decimal text, and the provider parses it back with
            // Integer.parseInt.
            xml.optElement("sdpMLineIndex", String.valueOf(sdpMLineIndex));
        }
        if (sdpMid != null) {
            xml.optElement("sdpMid", sdpMid);
        }

        return xml;
    }
}
