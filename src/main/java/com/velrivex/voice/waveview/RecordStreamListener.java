/*
 * Callbacks for a begin-to-end range of recorded bytes and a written audio result.
 */
package com.velrivex.voice.waveview;

public interface RecordStreamListener {
    void recordOfByte(byte[] data, int begin, int end);
    void writeSuccess(String audio);
}
