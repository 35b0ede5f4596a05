// Plain stand-in for WebRTC (org.webrtc; its media engine is native code that cannot run on the JVM).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<VideoTrack> videoTracks = new ArrayList<>();
}
