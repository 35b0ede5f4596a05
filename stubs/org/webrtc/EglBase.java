// Plain stand-in for WebRTC (org.webrtc; its media engine is native code that cannot run on the JVM).
// No EGL: create() gives a base whose context is a marker object.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
