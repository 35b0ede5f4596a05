/*
 * Feeds hand-built kurento elements through KurentoIQProvider and checks which fields each server
 * event fills. It also checks that absent children read as null and that an unexpected child
 * element makes parsing fail.
 */
package com.quavenia.im.kurento.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavenia.im.kurento.packet.KurentoIQ;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's Kurento events as the SDK reads them. */
@RunWith(RobolectricTestRunner.class)
public class KurentoIQProviderTest {
    private static KurentoIQ parse(String children, String event) throws Exception {
        // Builds the element from the given event attribute and children, then parses it starting
        // at depth 0, the outermost element.
        return new KurentoIQProvider().parse(PacketParserUtils.getParserFor(
                "<kurento xmlns='jx:call:kurento' event='" + event + "'>" + children + "</kurento>"), 0);
    }

    @Test
    public void readsEachServerEvent() throws Exception {
        KurentoIQ incoming = parse("<room>S1</room>", KurentoIQ.EVENT_INCOMING_CALL);
        assertEquals("incomingCall", incoming.getEvent());
        assertEquals("S1", incoming.getRoom());
        assertNull(incoming.getSdp());

        // The &#13; entity becomes a carriage return, so after XML parsing the SDP keeps its CRLF
        // line endings, as the next assertion checks.
        KurentoIQ start = parse("<sdp>v=0&#13;\no=- 1 2 IN IP4 127.0.0.1</sdp><room>S1</room>", KurentoIQ.EVENT_START_COMMUNICATION);
        assertEquals("v=0\r\no=- 1 2 IN IP4 127.0.0.1", start.getSdp());

        KurentoIQ candidate = parse("<candidate>candidate:1 1 udp 1 127.0.0.1 9 typ host</candidate><sdpMLineIndex>1</sdpMLineIndex>"
                + "<sdpMid>video</sdpMid>", KurentoIQ.EVENT_ICE_CANDIDATE);
        assertEquals("candidate:1 1 udp 1 127.0.0.1 9 typ host", candidate.getCandidate());
        // sdpMLineIndex is read as an Integer, and it stays null on events that do not carry it,
        // as the stop event below shows.
        assertEquals(Integer.valueOf(1), candidate.getSdpMLineIndex());
        assertEquals("video", candidate.getSdpMid());

        KurentoIQ stop = parse("<room>S1</room><reason>rejected</reason>", KurentoIQ.EVENT_STOP_COMMUNICATION);
        assertEquals("rejected", stop.getReason());
        assertNull(stop.getSdpMLineIndex());
    }

    @Test(expected = SmackException.class)
    public void refusesAnUnknownChild() throws Exception {
        // An unknown child such as video is rejected with a SmackException rather than skipped.
        parse("<room>S1</room><video/>", KurentoIQ.EVENT_START_COMMUNICATION);
    }
}
