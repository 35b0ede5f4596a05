// Plain stand-in for WebRTC (org.webrtc; its media engine is native code that cannot run on the JVM).
// Takes the capturer's frames (none on the JVM) and keeps the requested output format.
package org.webrtc;

public class VideoSource {
    private final CapturerObserver capturerObserver = new CapturerObserver() {
    };
    int width;
    int height;
    int fps;

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void adaptOutputFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }
}
