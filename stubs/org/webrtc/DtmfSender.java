// Plain stand-in for WebRTC (org.webrtc; its media engine is native code that cannot run on the JVM).
// Keeps the tones it was asked to play.
package org.webrtc;

public class DtmfSender {
    private final StringBuilder tones = new StringBuilder();

    public boolean insertDtmf(String tones, int duration, int interToneGap) {
        this.tones.append(tones);
        return true;
    }

    public String tones() {
        return tones.toString();
    }
}
