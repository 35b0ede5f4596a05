/*
 * Wraps raw PCM audio in a WAV file by writing a 44-byte header and then copying the PCM bytes
 * unchanged.
 */
package com.velrivex.voice.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioEncodeUtil {
    /**
     * PCM 转 WAV：写入44字节的 RIFF 头后接原始数据
     */
    public static void convertPcm2Wav(String inPcmFilePath, String outWavFilePath, int sampleRate, int channels, int bitNum) {
        try (FileInputStream in = new FileInputStream(inPcmFilePath);
             OutputStream out = new FileOutputStream(outWavFilePath)) {
            // The channel size is the PCM length in bytes, which the header needs before any data
            // is copied.
            long dataLen = in.getChannel().size();
            // Example: 16000 Hz, 1 channel, 16 bits gives 16000 * 1 * 16 / 8 = 32000 bytes per
            // second.
            int byteRate = sampleRate * channels * bitNum / 8;
            writeWaveHeader(out, dataLen, sampleRate, channels, byteRate, bitNum);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Errors are only logged, so a failed conversion may leave a partial or empty WAV file
            // behind.
            LogUtil.e("AudioEncodeUtil", "convertPcm2Wav " + e);
        }
    }

    private static void writeWaveHeader(OutputStream out, long dataLen, int sampleRate, int channels,
                                        int byteRate, int bitNum) throws IOException {
        // The RIFF size counts everything after its own 8-byte prefix: 44 - 8 = 36 header bytes
        // plus the data. For example, 1000 PCM bytes give 1036.
        long riffLen = dataLen + 36;
        // Multi-byte fields are written little-endian by shifting and keeping the low byte. Only
        // the low 32 bits of each length are stored.
        byte[] header = {
                'R', 'I', 'F', 'F',
                (byte) riffLen, (byte) (riffLen >> 8), (byte) (riffLen >> 16), (byte) (riffLen >> 24),
                'W', 'A', 'V', 'E', 'f', 'm', 't', ' ',
                16, 0, 0, 0,
                1, 0,
                (byte) channels, 0,
                (byte) sampleRate, (byte) (sampleRate >> 8), (byte) (sampleRate >> 16), (byte) (sampleRate >> 24),
                (byte) byteRate, (byte) (byteRate >> 8), (byte) (byteRate >> 16), (byte) (byteRate >> 24),
                (byte) (channels * bitNum / 8), 0,
                (byte) bitNum, 0,
                'd', 'a', 't', 'a',
                (byte) dataLen, (byte) (dataLen >> 8), (byte) (dataLen >> 16), (byte) (dataLen >> 24)
        };
        out.write(header);
    }
}
