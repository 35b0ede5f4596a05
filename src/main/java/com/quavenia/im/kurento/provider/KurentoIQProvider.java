/*
 * Parses an incoming "kurento" element into a KurentoIQ. It reads the event attribute, then the
 * text of each known child element, until it reaches the closing kurento tag.
 */
package com.quavenia.im.kurento.provider;

import com.quavenia.im.kurento.packet.KurentoIQ;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KurentoIQProvider extends IQProvider<KurentoIQ> {

	@Override
	public KurentoIQ parse(XmlPullParser parser, int initialDepth)
			throws XmlPullParserException, IOException,
			SmackException {

		String sdp = null;
		String room = null;
		String reason = null;
		
		String sdpMid = null;
		String sdpMLineIndex = null;
		String candidate = null;

		// Read before the loop, while the parser still sits on the kurento start tag.
		String event = parser.getAttributeValue("", "event");

		boolean done = false;

		while (!done) {
			int eventType = parser.next();

			String name = parser.getName();

			if (eventType == XmlPullParser.START_TAG) {
				
				// nextText leaves the parser on the child's end tag. That end tag is then ignored,
				// because the END_TAG branch stops only on the kurento element.
				if (name.equals("sdp")) {
					sdp = parser.nextText();
				} 
				else if(name.equals("room")){
					room = parser.nextText();
				} else if(name.equals("reason")) {
					reason = parser.nextText();
				}
				else if(name.equals("candidate")){
					candidate = parser.nextText();
				}
				else if(name.equals("sdpMLineIndex")){
					sdpMLineIndex = parser.nextText();
				}
				else if(name.equals("sdpMid")){
					sdpMid = parser.nextText();
				}
				else {
					// Any child element not listed above fails the whole parse.
					throw new SmackException(
							"Unknown combination \" element name \"" + name
									+ "\" in Jingle packet.");
				}
			}
			else if (eventType == XmlPullParser.END_TAG
					&& parser.getName().equals(KurentoIQ.ELEMENT)) {
				done = true;
			}
		}

		KurentoIQ iq = new KurentoIQ();
		iq.setEvent(event);
		iq.setReason(reason);
		iq.setRoom(room);
		iq.setSdp(sdp);
		
		iq.setSdpMid(sdpMid);
		// A missing index stays null; a non-numeric one makes Integer.parseInt throw
		// NumberFormatException.
		iq.setSdpMLineIndex(sdpMLineIndex == null ? null: Integer.parseInt(sdpMLineIndex));
		iq.setCandidate(candidate);
		

		return iq;
	}
}
