/*
 * Single shared recorder whose status field enforces a fixed order of calls. createDefaultAudio
 * opens the microphone; startRecord starts a thread that appends raw PCM to a side file and passes
 * each chunk to the listener. stopRecord ends that thread, converts the side file to WAV, deletes
 * it and releases the microphone, and cancel may come at any point. After stop or cancel,
 * createDefaultAudio must run again before the next start, because the AudioRecord has been
 * released.
 */
package com.velrivex.voice.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.velrivex.voice.utils.AudioEncodeUtil;
import com.velrivex.voice.waveview.RecordStreamListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音：16kHz 单声道 16位 PCM，边录边交给监听者显示波形，停止时写成 WAV 文件
 */
public class AudioRecorder {
    /**
     * At 16 kHz, mono and 16-bit, one second of audio is 32,000 bytes of PCM.
     */
    private static final int SAMPLE_RATE = 16000;
    private static AudioRecorder instance;

    public enum Status {
        STATUS_NO_READY,
        STATUS_READY,
        STATUS_START,
        STATUS_STOP
    }

    private AudioRecord audioRecord;
    private int bufferSize;
    private String wavPath;
    /**
     * Volatile because the recording thread polls it while the caller's thread changes it.
     */
    private volatile Status status = Status.STATUS_NO_READY;
    private RecordStreamListener listener;
    private Thread recordThread;

    private AudioRecorder() {
    }

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * 准备录到 wavPath（先录 PCM 到 wavPath.pcm）
     */
    public void createDefaultAudio(String wavPath) {
        // The buffer is the platform's minimum size for this format, and every read asks for that
        // many bytes.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        this.wavPath = wavPath;
        status = Status.STATUS_READY;
    }

    /**
     * 开始或继续录音；listener 为 null 时沿用之前的监听者
     */
    public void startRecord(RecordStreamListener listener) {
        // A start after stopRecord fails here, because the recorder was released and set to null;
        // a second start while recording is refused just below.
        if (status == Status.STATUS_NO_READY || audioRecord == null) {
            throw new IllegalStateException("录音尚未初始化");
        }
        if (status == Status.STATUS_START) {
            throw new IllegalStateException("正在录音");
        }
        if (listener != null) {
            this.listener = listener;
        }
        audioRecord.startRecording();
        status = Status.STATUS_START;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeData();
            }
        });
        recordThread.start();
    }

    private void writeData() {
        byte[] buffer = new byte[bufferSize];
        // Opened in append mode, so any bytes already in the side file stay ahead of the new ones.
        try (FileOutputStream out = new FileOutputStream(wavPath + ".pcm", true)) {
            while (status == Status.STATUS_START) {
                int read = audioRecord.read(buffer, 0, bufferSize);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    if (listener != null) {
                        // The listener receives the same buffer that the next read overwrites, so
                        // it must copy anything it keeps.
                        listener.recordOfByte(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            // A write failure ends the loop and sets status to STOP, so a following stopRecord
            // throws and only cancel releases the recorder.
            status = Status.STATUS_STOP;
        }
    }

    public Status getStatus() {
        return status;
    }

    private void stopRecording() {
        // Status changes first so the loop exits; join then waits until the thread has closed the
        // file, which the WAV conversion needs.
        status = Status.STATUS_STOP;
        audioRecord.stop();
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 停止录音，生成 WAV 文件并通知监听者
     */
    public void stopRecord() {
        if (status != Status.STATUS_START) {
            throw new IllegalStateException("录音尚未开始");
        }
        stopRecording();
        File pcm = new File(wavPath + ".pcm");
        AudioEncodeUtil.convertPcm2Wav(pcm.getPath(), wavPath, SAMPLE_RATE, 1, 16);
        pcm.delete();
        release();
        if (listener != null) {
            listener.writeSuccess(wavPath);
        }
    }

    /**
     * 取消：正在录的内容丢弃；已停止的录音保留
     */
    public void cancel() {
        if (status == Status.STATUS_START) {
            stopRecording();
            new File(wavPath + ".pcm").delete();
        }
        release();
        listener = null;
        status = Status.STATUS_NO_READY;
    }

    private void release() {
        if (audioRecord != null) {
            // Nulling the field marks the microphone as released, and the null check in
            // startRecord relies on that.
            audioRecord.release();
            audioRecord = null;
        }
    }
}
