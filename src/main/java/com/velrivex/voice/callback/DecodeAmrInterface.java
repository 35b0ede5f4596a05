package com.velrivex.voice.callback;

/**
 * Notified once an audio file has been converted and saved as mp3.
 */
public interface DecodeAmrInterface {

    /**
     * /语音解压成功
     *
     * @param path 保存的mp3路径
     */
    void decodeSuccess(String path);
}
