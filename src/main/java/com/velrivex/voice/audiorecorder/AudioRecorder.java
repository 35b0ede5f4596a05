package com.velrivex.voice.audiorecorder;

import com.velrivex.voice.waveview.RecordStreamListener;

/**
 * 录音：16kHz 单声道 16位，停止时写成 WAV 文件
 */
public class AudioRecorder {
    private static final String ISSUE = "工具 → 录音: record, preview, save (AudioRecordActivity, RecordPlayerActivity)";

    public enum Status {
        STATUS_NO_READY,
        STATUS_READY,
        STATUS_START,
        STATUS_PAUSE,
        STATUS_STOP
    }

    public static AudioRecorder getInstance() {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void createDefaultAudio(String wavPath) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void startRecord(RecordStreamListener listener) {
        throw new UnsupportedOperationException(ISSUE);
    }

    public Status getStatus() {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void stopRecord() {
        throw new UnsupportedOperationException(ISSUE);
    }

    public void cancel() {
        throw new UnsupportedOperationException(ISSUE);
    }
}
