/*
 * Contract for drawing a byte array onto a supplied Canvas.
 */
package com.velrivex.voice.waveview;

import android.graphics.Canvas;

public interface WaveformRenderer {
    void render(Canvas canvas, byte[] data);
}
