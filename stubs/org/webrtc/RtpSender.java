// Plain stand-in for WebRTC (org.webrtc; its media engine is native code that cannot run on the JVM).
// A sender of one local track, with its encoding parameters; audio senders have a DTMF sender.
package org.webrtc;

public class RtpSender {
    private final MediaStreamTrack track;
    private final DtmfSender dtmf;
    private RtpParameters parameters = new RtpParameters();

    RtpSender(MediaStreamTrack track) {
        this.track = track;
        this.dtmf = track instanceof AudioTrack ? new DtmfSender() : null;
        parameters.encodings.add(new RtpParameters.Encoding());
    }

    public MediaStreamTrack track() {
        return track;
    }

    public RtpParameters getParameters() {
        return parameters;
    }

    public boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters;
        return true;
    }

    public DtmfSender dtmf() {
        return dtmf;
    }
}
