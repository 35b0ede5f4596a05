// Plain stand-in for WebRTC (org.webrtc; its media engine is native code that cannot run on the JVM).
package org.webrtc;

public class MediaConstraints {
}
