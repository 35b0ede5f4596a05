// Plain stand-in for WebRTC (org.webrtc; its media engine is native code that cannot run on the JVM).
// The JVM host has no camera: no device names.
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator extends Camera1Enumerator {
    public Camera2Enumerator(Context context) {
        super(true);
    }
}
